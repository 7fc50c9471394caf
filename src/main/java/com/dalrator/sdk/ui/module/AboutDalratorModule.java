/*
 * Shows an about screen. setAndStart first fills the logo resource name and the about text, then
 * inflates the layout into the module's container and sets the title, the logo image and the bold
 * grey text. A separate private method requests a token over the network and passes it to connect
 * when the response JSON holds it under "hanlder".
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.TextView_Login;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutDalratorModule extends SpotliveModule {
	private RelativeLayout layout;
	private TextView_Login txt_about;
	private ImageView currentAppImg;
	private String currentLogoIdRes;
    private String show = "";

    public AboutDalratorModule(Context context) {
        super(context);
    }

    /**
     * Sends a request to the configured token URL. On success it parses the body as JSON and calls
     * connect only when both the "hanlder" object and its "token" field are present, so a missing
     * key results in no call. Parse errors are printed and swallowed, and onFailed does nothing.
     */
    private void getRongyunToken() {
        Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
        task.setRequestUrl(DalratorConfSetting.CR_rongyun_token, null);
        task.setResponseListener(new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String result) {
                AyLog.d("融云Token",result);
                try {
                    JSONObject obj = new JSONObject(result);
                    String token = "";
                    if(obj.has("hanlder")){
                        JSONObject hanlder = obj.getJSONObject("hanlder");
                        if(hanlder.has("token")){
                            token = hanlder.getString("token");
                            connect(token);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String message) {

            }
        });
        task.executeFirst(taskTag);
    }

	final void connect(String token) {
    }
	
	/**
	 * Must run before the rest of setAndStart, which reads both fields: the logo name is resolved
	 * through ResourceIndex and the text is displayed.
	 */
	private void initLogoAndContext() {
		currentLogoIdRes = "R.drawable.app_logo";
		show = "Compilation DemoApp V2.9.1".replace("$", "")
				+ "\nCopyright 2013 Sample Ltd. USA\nAll right reserved - info@mail.example";
	}

	@Override
	public void setAndStart(final AyTransaction transaction) {
		initLogoAndContext();
		// The right-button call runs only when CurrentApp reports this particular app.
		if (CurrentApp.currentAppIsWuliushijie()) {
			editRightBtn2Share();
		}
		layout = (RelativeLayout) View.inflate(context, ResourceIndex.getResourceId("R.layout.com_bjrn_spotlive_foundation_activity_about"), null);
		currentAppImg = (ImageView) findViewById(layout, ResourceIndex.getResourceId("R.id.current_app_logo"));
		txt_about = (TextView_Login) findViewById(layout, ResourceIndex.getResourceId("R.id.txt_about"));
		currentLayout.addView(layout, params);
        
		setTitle(MousekeTools.getTextFromResId(context, ResourceIndex.getResourceId("R.string._about_us_")));
		currentAppImg.setImageResource(ResourceIndex.getResourceId(currentLogoIdRes));
		txt_about.setTextColor(AppTitleColors.MID_GREY);
		txt_about.getPaint().setFakeBoldText(true);
		// When map_state is 0, a period is appended. Because initLogoAndContext rebuilds show on
		// every start, periods do not pile up across restarts.
		if (DalratorConfSetting.map_state == 0) {
			show += ".";
		}
		txt_about.setText(show);
	}
}
