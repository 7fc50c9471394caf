/*
 * Clears the owner's loginOut flag when run, so a later logout can proceed again.
 */
package com.dalrator.sdk.ui.module.userinfo;

class LogoutResetRunnable implements Runnable
  {
    final UserInfo_Base owner;

    LogoutResetRunnable(UserInfo_Base base)
    {
      this.owner = base;
    }

    @Override
    public void run()
    {
      this.owner.loginOut = false;
    }
  }
