/*
 * List adapter that shows family members as rows with a portrait, a nickname and an experience
 * value, ordered from highest to lowest experience. The constructor sorts the given list and sets
 * up one ImageLoader that shares the application's image cache and uses the male face as its
 * default image. getView picks a gender-based drawable when the member has no usable photo URL,
 * and otherwise hands the URL to the loader.
 */
package com.syvovio.activity.me;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.bean.FamilyMemberInfo;

import com.syvovio.mhomeo.R;
import com.syvovio.AppContext;
import com.syvovio.util.AppLog;
import com.syvovio.util.image.ImageLoader;
import com.syvovio.util.image.ImageOptions;
import com.syvovio.util.image.ImageSize;

import java.util.ArrayList;

public class FamilyMemberAdapter extends BaseAdapter {

    private AppContext context;
    private LayoutInflater inflater;
    private ArrayList<FamilyMemberInfo> members;
    private ImageLoader imageLoader;

    /**
     * The list passed in is sorted in place and kept, not copied, so the caller sees the new
     * order, and later changes to that list show up in getCount and getView.
     */
    public FamilyMemberAdapter(AppContext context, ArrayList<FamilyMemberInfo> familyMembers) {
        super();
        this.context = context;
        this.members = sortByExp(familyMembers);

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(context);
        ImageOptions option = new ImageOptions();
        option.setDefaultImage(context, R.drawable.main_face_male);
        option.setCacheEnabled(true);
        // Sizing the loader to the default bitmap keeps loaded photos at the same width and height
        // as the placeholder; when no default bitmap is available, no size is set.
        if (option.getDefaultBitmap() != null) {
            int bitmap_width = option.getDefaultBitmap().getWidth();
            int bitmap_height = option.getDefaultBitmap().getHeight();
            imageLoader.setImageSize(new ImageSize(context, bitmap_width, bitmap_height));// 如果設置了默認圖片的話，图片长、宽必须与默认
        }
        imageLoader.setOptions(option);
        imageLoader.setImageCache(context.getApp().getImageCache());
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row rather than reusing convertView, and tags it with its
        // position before returning it.
        convertView = inflater.inflate(R.layout.family_asset_item, null);

        ImageView memberPortrait = (ImageView) convertView.findViewById(R.id.img_member_portrait);
        TextView memberNick = (TextView) convertView.findViewById(R.id.txt_member_nickname);
        TextView memberMoney = (TextView) convertView.findViewById(R.id.txt_member_money);

        FamilyMemberInfo member = members.get(position);
        memberNick.setText(member.getMemberName());
        // The money field shows the member's experience value, the same value the list is sorted
        // by.
        memberMoney.setText(String.valueOf(member.getUserExp()));
        String url = member.getUserInfo().getPhotoUrl();
        try {
            AppLog.info("AdapterForLinearLayout", "url=[" + url + "],position=[" + position + "]");
            // URLs that are null or shorter than 10 characters count as missing; gender true picks
            // the male face and false the female one.
            if (url == null || url.length() < 10) {
                if (member.getUserInfo().isGender()) {
                    memberPortrait.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.main_face_male));
                } else {
                    memberPortrait.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.main_face_female));
                }
            } else {
                imageLoader.displayImage(url, memberPortrait);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        convertView.setTag(Integer.valueOf(position));
        return convertView;
    }

    /**
     * Orders by getUserExp, highest first, by swapping each position with any later member that
     * has more experience. Example: values 5, 9, 7 become 9, 5, 7 after the first pass and 9, 7, 5
     * after the second. Members with equal experience are never swapped.
     */
    private ArrayList<FamilyMemberInfo> sortByExp(ArrayList<FamilyMemberInfo> list) {
        int N = list.size();
        for (int i = 0; i < N; i++) {
            for (int j = i + 1; j < N; j++) {
                if (list.get(i).getUserExp() < list.get(j).getUserExp()) {
                    FamilyMemberInfo temp = list.get(i);
                    list.set(i, list.get(j));
                    list.set(j, temp);
                }
            }
        }
        return list;
    }

}
