/*
 * Shows the members handed in by the launching intent as a list with name, address and portrait,
 * and returns the tapped member's location to the caller. onCreate binds the views first, then
 * loadMembers copies the "memberLocations" map into the members list, which PoiAdapter reads for
 * both the row count and each row's content. Tapping a row puts name, lat, lng and sometimes
 * address into the result intent and finishes. The back key and back button instead finish with
 * result code 100 and an empty intent.
 */
package com.syvovio.activity.where.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.bean.Location;
import cn.syvovio.chcare.core.webapi.bean.User;

import com.syvovio.activity.NetworkActivity;
import com.syvovio.util.AppLog;
import com.syvovio.util.image.ImageLoader;
import com.syvovio.util.image.ImageOptions;
import com.syvovio.util.image.ImageSize;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.mhomeo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 本类实现百度地图成员位置搜索
 */
public class BaiduPoiSearchActivity extends NetworkActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Button backButton;
    private ListView poiListView;
    private PoiAdapter poiAdapter;
    /**
     * Only the values of this map are used; the keys are ignored.
     */
    private HashMap<String, User> memberLocations;
    /**
     * Filled in the map's iteration order, which HashMap does not define, so row order may differ
     * from the order the caller built. Row positions index straight into this list.
     */
    private List<User> members = new ArrayList<User>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baidu_poi_search_activity);
        // bindViews must run first because loadMembers attaches the adapter to poiListView.
        // Reversed, the resulting exception would be caught and logged, and the list would stay
        // empty.
        bindViews();
        loadMembers();
    }

    @Override
    protected void onDestroy() {
        // Releases both collections when the screen goes away. The null check covers a launch
        // whose intent carried no map.
        members.clear();
        members = null;
        if (memberLocations != null) {
            memberLocations.clear();
        }
        memberLocations = null;
        super.onDestroy();
    }

    /**
     * 处理手机的返回按钮点击事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The key event is still passed to super afterwards.
                finishWithResult(100);
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_baidumap_poisearch_action_back:
                finishWithResult(100);
                break;
            default:
                break;
        }
    }

    private void finishWithResult(int resultCode) {
        // Attaches an empty Intent, so the caller gets non-null data that carries no extras.
        setResult(resultCode, new Intent());
        finish();
    }

    @SuppressWarnings("unchecked")
    private void loadMembers() {
        try {
            // If the extra is missing, the map is null, no adapter is set and nothing is shown. An
            // extra of another type throws on the cast and is only logged.
            memberLocations = (HashMap<String, User>) getIntent().getSerializableExtra("memberLocations");

            if (memberLocations != null) {
                for (User user : memberLocations.values()) {
                    members.add(user);
                }

                poiAdapter = new PoiAdapter(this);
                poiListView.setAdapter(poiAdapter);
                refreshAdapter();
            }
        } catch (Exception e) {
            AppLog.error(this, e.getMessage());
        }
    }


    private void bindViews() {
        backButton = (Button) findViewById(R.id.activity_baidumap_poisearch_action_back);
        backButton.setOnClickListener(this);

        poiListView = (ListView) findViewById(R.id.activity_baidumap_gowhere_layout_poilist);
        poiListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Log.e("POI Position", String.valueOf(position));

        // An index outside the members list throws inside the try below and falls through to the
        // fallback extras.
        if (position <= poiListView.getCount()) {
            Intent intent = new Intent();

            try {
                User user = members.get(position);

                Location location = user.getMyLocationAddr();
                if (location == null) {
                    intent.putExtra("name", "找不到没有位置哦！");
                    intent.putExtra("lat", 0.0);
                    intent.putExtra("lng", 0.0);
                } else {
                    // Compares against the signed-in user's ID so the caller sees a fixed label
                    // instead of the member's own nickname. If no session user is present, the
                    // exception path handles it.
                    if (user.getID() == UserSession.CurrentUser.getUser().getID()) {
                        intent.putExtra("name", "我");
                    } else {
                        intent.putExtra("name", user.getNickName());
                    }

                    intent.putExtra("lat", location.getLat());
                    intent.putExtra("lng", location.getLng());
                    intent.putExtra("address", location.getAddr());
                }
            } catch (Exception e) {
                // Any failure, such as a bad index or a missing session user, yields zero
                // coordinates, a fallback name and no address.
                e.printStackTrace();
                intent.putExtra("name", "未知位置");
                intent.putExtra("lat", 0.0);
                intent.putExtra("lng", 0.0);
            } finally {
                // Every tapped row returns RESULT_CANCELED, with or without a location, so the
                // caller must tell the outcomes apart by the extras, not by the result code.
                this.setResult(Activity.RESULT_CANCELED, intent);
                this.finish();
            }
        }
    }

    /**
     * 刷新搜索列表
     */
    private void refreshAdapter() {
        poiAdapter.notifyDataSetChanged();
    }

    public class PoiAdapter extends BaseAdapter {
        private Context context;
        private ImageLoader mapClient;

        /**
         * The context must be a NetworkActivity because the adapter attaches that activity's
         * shared image cache. Here the activity passes itself.
         */
        public PoiAdapter(Context context) {
            this.context = context;
            mapClient = new ImageLoader(context);

            ImageOptions options = new ImageOptions();
            options.setUseDefaultImage(true);

            // The 200 by 200 size is applied only when the options already carry a config;
            // otherwise the loader keeps its default size.
            if (options.getConfig() != null) {
                mapClient.setImageSize(new ImageSize(context, 200, 200));
            }

            mapClient.setOptions(options);
            mapClient.setImageCache(((NetworkActivity) context).getApp().getImageCache());
        }

        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for an empty list. A non-empty list with an out-of-range position still
            // throws.
            if (members != null && !members.isEmpty()) {
                return members.get(position);
            }

            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // A recycled row is reused only if it carries a ViewHolder tag. Otherwise a new row is
            // inflated with no parent, so the root layout params from the layout file are not
            // applied.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_baidumap_poisearch, null);
                viewHolder = new ViewHolder();
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.adapter_baidumap_poisearch_input_poiname);
                viewHolder.addressView = (TextView) convertView.findViewById(R.id.adapter_baidumap_poisearch_input_poiaddress);
                viewHolder.portraitView = (ImageView) convertView.findViewById(R.id.adapter_baidumap_poisearch_img_portrait);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            User user = members.get(position);
            viewHolder.nameView.setText(user.getNickName());

            Location location = user.getMyLocationAddr();
            if (location != null) {
                viewHolder.addressView.setText(location.getAddr());
            } else {
                viewHolder.addressView.setText("没有该用户的位置！");
            }

            // An ID of 0 gets no photo request and a cleared image, so a recycled row does not
            // keep the previous member's picture. Any other ID first gets a gender-based drawable,
            // then a photo request into the same view.
            if (user.getID() != 0) {

                if (user.isGender()) {
                    viewHolder.portraitView.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_joint_main);
                } else {
                    viewHolder.portraitView.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_start_s);
                }
                mapClient.displayImage(user.getPhotoUrl(), viewHolder.portraitView);
            } else {
                viewHolder.portraitView.setImageDrawable(null);
            }

            return convertView;
        }

        private class ViewHolder {
            TextView nameView;
            TextView addressView;
            ImageView portraitView;
        }
    }
}
