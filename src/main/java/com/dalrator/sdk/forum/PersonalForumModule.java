/*
 * Shows one user's forum messages in a pull-to-refresh list that requires login. setAndStart
 * resolves the forum id and builds the adapter and list. spotliveOnResume, or a finished user-info
 * save, then reaches nextOperation, which loads the local user info once and asks
 * ForumTools.getPersonalMessages for a page. currentState decides whether a result replaces the
 * list (refresh) or is appended (load more), and nextPage tracks the next page to request.
 * Success, failure and delete each end in afterOperationList, which toggles the empty-state layout
 * and stops the pull indicator.
 */
package com.dalrator.sdk.forum;

import android.content.Context;
import android.view.View;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.forum.objs.ForumMessage;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.userinfo.UserInfoModule;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class PersonalForumModule extends SpotliveModule implements GetUserInfoInterface {
    /**
     * REFRESH and LoadMore name the values 1 and 2 that currentState holds; the code itself
     * compares against the literals.
     */
    private static final int LoadMore = 2;
    private static final int REFRESH = 1;
    UserInfo currentInfoTemp;
    private ForumMessageBaseAdapter forumAdapter;
    private PullableListView pullableListView;
    private PullToRefreshLayout refreshLayout;
    int currentState = 1;
    /**
     * Pages start at 1. nextPage is reset to firstPage + 1 after each refresh and advances only
     * when a load-more page returns messages.
     */
    private int firstPage = 1;
    private int nextPage = this.firstPage;
    private long forumId = 0;
    /**
     * Set on the first nextOperation call so that later resumes do not reload messages.
     */
    boolean hasGetMsg = false;
    /**
     * showMessages is what the adapter displays, and allMessages accumulates every loaded page.
     * After a non-empty load-more page, showMessages is rebuilt from allMessages.
     */
    private List showMessages = new ArrayList();
    private List allMessages = new ArrayList();

    public PersonalForumModule(Context context) {
        super(context);
    }

    /**
     * Given a layout from a pull gesture, it makes the finish call that matches the current state.
     * Passing null only updates the empty-state view, as the delete and result handlers do.
     */
    final void afterOperationList(PullToRefreshLayout pullToRefreshLayout) {
        checkForums();
        if (pullToRefreshLayout != null) {
            switch (this.currentState) {
                case 1:
                    pullToRefreshLayout.refreshFinish(0);
                    break;
                case 2:
                    pullToRefreshLayout.loadmoreFinish(0);
                    break;
            }
        }
    }

    private void checkForums() {
        if (this.showMessages == null || this.showMessages.size() <= 0) {
            showNoForumLayout();
        } else {
            hideNodataLayout();
        }
    }

    /**
     * Refresh always requests the first page and load more requests nextPage; any other state
     * yields page 0.
     */
    private int getCurrentPage() {
        switch (this.currentState) {
            case 1:
                return this.firstPage;
            case 2:
                return this.nextPage;
            default:
                return 0;
        }
    }

    /**
     * currentInfoTemp must be set before this runs. The id sent is the image id unless it is null,
     * empty or the text null, then followerUserId, then userId if that is also unusable. For
     * example, a null imageId and an empty followerUserId pick userId.
     */
    final void getMessages(boolean hideDialog, final PullToRefreshLayout pullToRefreshLayout) {
        String imageId = this.currentInfoTemp.getImageId();
        if (imageId == null || imageId.equals("") || imageId.equals("null")) {
            imageId = this.currentInfoTemp.followerUserId;
        }
        ForumTools.getPersonalMessages(this.context, this.forumId, getCurrentPage(), hideDialog, (imageId == null || imageId.equals("null") || imageId.equals("")) ? this.currentInfoTemp.userId : imageId, new BaseTask.ResponseListener() {
            public void onSuccess(String notifySuccessResult) {
                PersonalForumModule.this.notifySuccessResult(notifySuccessResult);
                // notifySuccessResult already called afterOperationList(null); this second call
                // finishes the pull gesture.
                PersonalForumModule.this.afterOperationList(pullToRefreshLayout);
            }

            public void onFailed(String failMessage) {
                PersonalForumModule.this.notifyFailedResult();
                PersonalForumModule.this.afterOperationList(pullToRefreshLayout);
            }
        });
    }

    /**
     * A delete removes the message from both lists so that a later load-more rebuild from
     * allMessages does not bring it back, then refreshes the empty-state view.
     */
    private void initCurrentAdapterKind() {
        this.forumAdapter = new ForumMessageXingNormalAdapter(this.context);
        this.forumAdapter.setDeleteForumListener(new DeleteForumListener() {
            public void onDelete(ForumMessage forumMessage) {
                PersonalForumModule.this.showMessages.remove(forumMessage);
                PersonalForumModule.this.allMessages.remove(forumMessage);
                PersonalForumModule.this.afterOperationList(null);
            }
        });
    }

    /**
     * A pull down sets state 1 and a pull up sets state 2 before fetching, so getCurrentPage and
     * notifySuccessResult read the right mode; gesture loads hide the dialog.
     */
    private void initRefreshListView() {
        this.refreshLayout = (PullToRefreshLayout) View.inflate(this.context, ResourceIndex.getResourceId("R.layout.personal_space"), null);
        this.refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                PersonalForumModule.this.currentState = 1;
                PersonalForumModule.this.getMessages(true, pullToRefreshLayout);
            }

            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                PersonalForumModule.this.currentState = 2;
                PersonalForumModule.this.getMessages(true, pullToRefreshLayout);
            }
        });
        this.pullableListView = (PullableListView) findViewById(this.refreshLayout, ResourceIndex.getResourceId("R.id.personal_space_listview"));
        this.pullableListView.setDividerHeight(0);
    }

    /**
     * Uses the locally stored user info when available; otherwise it has DalratorLoginAdapter save
     * user info and fetches from that callback. hasGetMsg is set right away, before the callback
     * runs, so a second call in the meantime starts no second fetch.
     */
    private void nextOperation() {
        if (!this.hasGetMsg) {
            this.currentInfoTemp = DalratorLoginAdapter.getUserInfoFromLocal();
            if (this.currentInfoTemp != null) {
                getMessages(false, null);
            } else {
                DalratorLoginAdapter.tagEditUserInfo();
                DalratorLoginAdapter.saveUserInfo(this.context, new GetUserInfoInterface() {
                    public void afterGetUserInfo(String userInfo) {
                        PersonalForumModule.this.currentInfoTemp = UserInfo.getUserInfo(userInfo);
                        PersonalForumModule.this.getMessages(false, null);
                    }
                }, false);
            }
            this.hasGetMsg = true;
        }
    }

    /**
     * On failure the current list is shown again unchanged.
     */
    final void notifyFailedResult() {
        this.forumAdapter.setMessages(this.showMessages);
        this.forumAdapter.notifyDatas();
        afterOperationList(null);
    }

    /**
     * Example: a refresh returns 10 messages, both lists hold those 10 and nextPage becomes 2. A
     * load more returning 10 more grows allMessages to 20, shows all 20 and makes nextPage 3. An
     * empty load-more page changes nothing, so the same page is requested next time.
     */
    final void notifySuccessResult(String resultDatas) {
        List<ForumMessage> messages = ForumMessage.getForumMessages(resultDatas);
        switch (this.currentState) {
            case 1:
                this.allMessages.clear();
                this.showMessages.clear();
                for (ForumMessage message : messages) {
                    this.showMessages.add(message);
                    this.allMessages.add(message);
                }
                this.nextPage = this.firstPage + 1;
                break;
            case 2:
                for (ForumMessage message : messages) {
                    this.allMessages.add(message);
                }
                if (messages.size() > 0) {
                    this.nextPage++;
                    this.showMessages.clear();
                    for (ForumMessage message : (List<ForumMessage>) this.allMessages) {
                        this.showMessages.add(message);
                    }
                    break;
                }
                break;
        }
        this.forumAdapter.setMessages(this.showMessages);
        this.forumAdapter.notifyDatas();
        afterOperationList(null);
    }

    /**
     * Shows the no-data layout with a no-posts message.
     */
    final void showNoForumLayout() {
        showNodataLayout();
        setNodataDesc("暂无帖子");
    }

    public void afterGetUserInfo(String userInfo) {
        nextOperation();
    }

    /**
     * forumAdapter is created in setAndStart, so setAndStart must have run first.
     */
    public void ayRecycle() {
        super.ayRecycle();
        this.forumAdapter.clear();
    }

    /**
     * Saves user info with this module as the callback, so afterGetUserInfo then runs
     * nextOperation.
     */
    public void loginSuccess() {
        super.loginSuccess();
        DalratorLoginAdapter.tagEditUserInfo();
        DalratorLoginAdapter.saveUserInfo(this.context, this);
    }

    public void setAndStart(AyTransaction transaction) {
        DalratorLoginAdapter.tagEditUserInfo();
        this.transaction = transaction;
        this.mustLogin = true;
        // needLogin only decides whether the login UI is shown; the list is built either way.
        if (DalratorLoginAdapter.needLogin(transaction, null, this.mustLogin)) {
            showLoginUi();
            UserInfoModule.isLogining = true;
        }
        this.item = MousekeTools.getItemFromItemId(transaction.getTransactionId(), transaction.getParentId());
        if (this.item != null) {
            setTitle(this.item.getTitle());
        }
        // A null item or a non-numeric option2 throws and is caught, so the shared
        // ForumTools.appForumId is used instead.
        try {
            this.forumId = Long.parseLong(this.item.getOption2());
        } catch (Exception e2) {
            this.forumId = ForumTools.appForumId;
        }
        // Must run before the adapter calls below, which dereference forumAdapter.
        initCurrentAdapterKind();
        initRefreshListView();
        this.currentLayout.addView(this.refreshLayout, this.params);
        this.forumAdapter.setMessages(this.showMessages);
        this.forumAdapter.setForumId(this.forumId);
        this.pullableListView.setAdapter(this.forumAdapter);
    }

    /**
     * When logged in, the login UI is hidden and the first load starts through nextOperation;
     * otherwise the login UI is shown again.
     */
    public void spotliveOnResume() {
        super.spotliveOnResume();
        if (DalratorLoginAdapter.hasLogin()) {
            hideLoginUi();
            nextOperation();
            return;
        }
        showLoginUi();
    }

    public void updateList() {
        super.updateList();
        hideNodataLayout();
    }
}
