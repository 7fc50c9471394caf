/*
 * Edits one route: a title plus an ordered list of address entries, starting from a copy of the
 * entries of the static currentEditRoute or, when it is null, from two blank entries. Tapping an
 * entry records its position and opens the map picker; the picked address comes back through
 * sendInitImageMessage and is copied into that entry. Saving requires a title and a street on
 * every entry, then adds or modifies the route through SuyunRouteManager and closes the screen.
 * currentEditRoute must be set before this module is built, and ayRecycle clears it again.
 */
package com.dalrator.sdk.ui.module.suyun;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.AyListView;
import com.dalrator.sdk.ui.view.EditText_Login;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EditRouteModule extends SpotliveModule {

    EditText_Login routeTitle;
    LinearLayout editRouteLayout;
    AyListView addressListView;
    AyButton addPassBy, saveRoute;

    AddressAdapter addressAdapter;

    /**
     * Index written by sendInitImageMessage; it must still point at an entry when the picked
     * address arrives.
     */
    int currenClickPosition = 0;

    /**
     * Static and shared across instances: non-null means edit mode, null means a new route; read
     * in the constructor and setAndStart.
     */
    public static SuyunRoute currentEditRoute;
    /**
     * An entry whose street is "" counts as not yet filled and blocks saving.
     */
    List addressInfos = new ArrayList();
    int currentTxtSize = DalratorConfSetting.window_title_txtsize - 2;

    public EditRouteModule(Context context) {
        super(context);

        // The constructor reads currentEditRoute, so it has to be set before the module is
        // created.
        if (currentEditRoute != null) {
            Iterator it = currentEditRoute.getRoute().iterator();
            while (it.hasNext())
                addressInfos.add(it.next());
        } else {
            SuyunSingleAddressInfo start = new SuyunSingleAddressInfo();
            // Street is "" rather than null because the save check calls equals on it.
            start.street = "";

            SuyunSingleAddressInfo end = new SuyunSingleAddressInfo();
            end.street = "";

            addressInfos.add(start);
            addressInfos.add(end);
        }
    }

    /**
     * Appends a blank entry, which must be filled before the route can be saved.
     */
    final void addNextAddress() {
        SuyunSingleAddressInfo single = new SuyunSingleAddressInfo();
        single.street = "";
        addressInfos.add(single);

        // The adapter is given the list again and told to redraw after every change.
        addressAdapter.setList(addressInfos);
        addressAdapter.notifyDataSetChanged();
    }

    private void initMainLayout() {

        editRouteLayout = (LinearLayout) View.inflate(context, ResourceIndex
                .getResourceId("R.layout.suyun_edit_route"), null);
        currentLayout.addView(editRouteLayout, params);

        routeTitle = (EditText_Login) findViewById(editRouteLayout,
                ResourceIndex.getResourceId("R.id.suyun_edit_desc"));
        addressListView = (AyListView) findViewById(editRouteLayout,
                ResourceIndex.getResourceId("R.id.suyun_edit_list"));
        addPassBy = (AyButton) findViewById(editRouteLayout,
                ResourceIndex.getResourceId("R.id.suyun_edit_add"));
        saveRoute = (AyButton) findViewById(editRouteLayout,
                ResourceIndex.getResourceId("R.id.suyun_edit_save"));

        addPassBy.setDefaultView(context);
        saveRoute.setDefaultView(context);

        routeTitle.setTextSize(currentTxtSize);
        addPassBy.setTextSize(currentTxtSize);
        saveRoute.setTextSize(currentTxtSize);

        // In that app the delete control and the add button are hidden.
        if (CurrentApp.currentAppIsWuliushijie()) {
            findViewById(ResourceIndex.getResourceId("R.id.suyun_edit_delete")).setVisibility(View.GONE);
            addPassBy.setVisibility(View.GONE);
        }

        if (currentEditRoute != null)
            routeTitle.setText(currentEditRoute.routeTitle);

        addPassBy.setText("添加下一个目的地");
        saveRoute.setText("保存");

        addPassBy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addNextAddress();
            }
        });

        saveRoute.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title is checked first; then the first blank street shows a message and
                // stops the loop.
                boolean canSave = true;
                String title = routeTitle.getText().toString().trim();
                if (title.equals("")) {
                    canSave = false;
                    Toast.makeText(context, "请填写路线标题", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Iterator it = addressInfos.iterator();
                    while (it.hasNext()) {
                        SuyunSingleAddressInfo info = (SuyunSingleAddressInfo) it
                                .next();
                        if (info.street.equals("")) {
                            Toast.makeText(context, "请先编辑地址", Toast.LENGTH_SHORT).show();
                            canSave = false;
                            break;
                        }
                    }
                }

                if (canSave) {
                    boolean newRoute = false;
                    // A new route gets the current time in milliseconds as its timeTag, and
                    // newRoute picks add over modify.
                    if (currentEditRoute == null) {
                        currentEditRoute = new SuyunRoute();
                        currentEditRoute.timeTag = System.currentTimeMillis()
                                + "";
                        newRoute = true;
                    }

                    currentEditRoute.routeTitle = title;
                    currentEditRoute.setRoute(addressInfos);
                    // Every save resets choose to false, new or edited.
                    currentEditRoute.choose = false;

                    if (newRoute)
                        SuyunRouteManager.addNewRoute(currentEditRoute, context);
                    else
                        SuyunRouteManager.modifyRoute(currentEditRoute, context);

                    ActivityStack.removeLastActivity();
                }
            }
        });

        addressAdapter = new AddressAdapter(context);
        addressAdapter.setList(addressInfos);
        addressListView.setAdapter(addressAdapter);
        // A tap saves the position first, since the picked address is matched to it later.
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                currenClickPosition = position;
                findAddressByMapModule(EditRouteModule.this);
            }
        });
        // 长按子Item -> 删除目的地
        addressListView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView arg0,
                                                   View arg1, final int position, long arg3) {
                        // Deletion is offered only when the count is not two, e.g. three entries
                        // become two after confirming; a two-entry route is never shortened here.
                        if (addressInfos.size() != 2) {
                            AyDialog.showSimpleMsg(context, "删除地址?",
                                    new AyDialog.AyDialogListener() {
                                        @Override
                                        public void afterClick() {
                                            addressInfos.remove(position);
                                            addressAdapter.setList(addressInfos);
                                            addressAdapter.notifyDataSetChanged();
                                        }
                                    });
                        }

                        // Returning true consumes the long press, so the tap listener does not
                        // also fire.
                        return true;
                    }
                });
    }

    @Override
    public void ayRecycle() {
        super.ayRecycle();
        // Clearing the static route makes the next instance start in new-route mode.
        currentEditRoute = null;
    }

    @Override
    public void sendInitImageMessage(String imagePath) {
        super.sendInitImageMessage(imagePath);

        AyLog.d("ActivityResult", "imagePath=>" + imagePath);

        // The returned string is parsed into a temporary entry whose fields are copied onto the
        // tapped entry, which stays in its place in the list.
        SuyunSingleAddressInfo gpsInfo = SuyunSingleAddressInfo
                .getSingleInfo(imagePath);
        SuyunSingleAddressInfo currentInfo = (SuyunSingleAddressInfo) addressInfos
                .get(currenClickPosition);

        currentInfo.street = gpsInfo.street;
        currentInfo.lastname = gpsInfo.lastname;
        currentInfo.phone = gpsInfo.phone;
        currentInfo.latitude = gpsInfo.latitude;
        currentInfo.longitude = gpsInfo.longitude;
        currentInfo.street2 = gpsInfo.street2;
        currentInfo.province = gpsInfo.province;
        currentInfo.city = gpsInfo.city;
        currentInfo.district = gpsInfo.district;

        addressAdapter.setList(addressInfos);
        addressAdapter.notifyDataSetChanged();
    }

    @Override
    public void setAndStart(AyTransaction t) {
        // The screen title reflects new-route versus edit mode.
        if (currentEditRoute == null) {
            setTitle("新增常用路线");
        } else {
            setTitle("修改当前路线");
        }
        initMainLayout();
    }

}
