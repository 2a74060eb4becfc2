/*
 * Shows the session family's name, ID and level on the home screen, or a create/join panel when
 * the session has no named family. The constructor inflates the layout, and the host must then
 * call init once. init builds the image loader, sets this view as the click listener and runs
 * refreshFamilyInfo. refreshFamilyInfo reads UserSession on every call, so callers run it again
 * after the family changes. The family photo goes into an ImageView owned by the host, not one
 * inside this layout.
 */
package com.syvovio.activity;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.bean.Family;

import com.syvovio.AppContext;
import com.syvovio.CHApplication;
import com.syvovio.util.image.ImageLoader;
import com.syvovio.util.image.ImageOptions;
import com.syvovio.util.image.ImageSize;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;

public class MainFamilyView extends LinearLayout implements View.OnClickListener {
	@ViewId(id=R.id.family_info)private LinearLayout familyInfoLayout;
	@ViewId(id=R.id.create_join_family)private RelativeLayout createJoinLayout;
	@ViewId(id=R.id.tv_famliy_info)private TextView familyInfoText;
	@ViewId(id=R.id.txt_family_grade)private TextView familyGradeText;
	@ViewId(id=R.id.ibtn_edit)private ImageButton editButton;
	@ViewId(id=R.id.btn_create)private ImageButton createButton;
	@ViewId(id=R.id.btn_join)private ImageButton joinButton;
	
	private Context context;
	
	/**
	 * Supplied by init and owned by the host's layout; it stays null before init, which
	 * loadFamilyPhoto checks for.
	 */
	private ImageView familyImage;
	private AppContext host;
	private ImageLoader imageLoader;
	
	public MainFamilyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.main_family_view, this, true);
		
	}
	
	public void init(AppContext host, CHApplication app, ImageView familyImage) {
		this.familyImage = familyImage;
		this.host = host;
		imageLoader = new ImageLoader(context);
		ImageOptions imageOptions = new ImageOptions();
		// Decoded photos are sized to the default drawable's dimensions, so the placeholder and a
		// loaded photo fill the same area; if the default fails to decode, the loader keeps its
		// own size.
		imageOptions.setDefaultImage(context, R.drawable.main_family_default);
		if(imageOptions.getDefaultBitmap() != null) {
			int width = imageOptions.getDefaultBitmap().getWidth();
			int height = imageOptions.getDefaultBitmap().getHeight();
			ImageSize size = new ImageSize(context, width, height);
			imageLoader.setImageSize(size);
		}
		imageLoader.setOptions(imageOptions);
		// Uses the application-wide image cache, so a photo already fetched elsewhere is reused.
		imageLoader.setImageCache(app.getImageCache());
		
		createButton.setOnClickListener(this);
		joinButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		familyInfoLayout.setOnClickListener(this);
		refreshFamilyInfo();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// The edit button and the info row open the same screen; host receives its result, and
		// that of creating a family, under request code 50012.
		case R.id.ibtn_edit:
		case R.id.family_info:
			intent = new Intent().setClassName(host, host.getString(R.string.activity_id_family_msg));
			host.startActivityForResult(intent, 50012);
			break;
		case R.id.btn_create:
			intent = new Intent().setClassName(host, host.getString(R.string.activity_id_create_family));
			host.startActivityForResult(intent, 50012);
			break;
			
		// Joining is started without a result, so the host gets no 50012 callback for it.
		case R.id.btn_join:
			intent = new Intent().setClassName(host, host.getString(R.string.activity_id_join_family));
			host.startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	public void refreshFamilyInfo() {
		Family family  = UserSession.CurrentUser.getFamily();
		// A family counts as present only when both the family and its name are non-null;
		// otherwise the create/join panel is shown.
		if(family != null && family.getName() != null) {
			familyInfoText.setText(getResources().getString(R.string.family_name_format, family.getName(), family.getID()));
			if(family != null) {
				// The level is derived locally from the balance and written back onto the
				// session's Family object, so later readers of that object see the same level.
				int level = calculateLevel(family.getBalance());
				family.setLevel(level);
				familyGradeText.setText(getResources().getString(R.string.family_grade2, level));
			}
			// Only the family's creator may edit; INVISIBLE hides the button but keeps its space
			// in the row.
			if(family != null && family.getCreatorID() != UserSession.CurrentUser.getUser().getID()) {
				editButton.setVisibility(INVISIBLE);
			} else {
				editButton.setVisibility(VISIBLE);
			}
			
			familyInfoLayout.setVisibility(View.VISIBLE);
			createJoinLayout.setVisibility(View.INVISIBLE);
			loadFamilyPhoto(family.getPhotoUrl());
		}else {
			familyInfoLayout.setVisibility(View.INVISIBLE);
			createJoinLayout.setVisibility(View.VISIBLE);
			// Resets the host's image, so a photo from an earlier family doesn't linger after
			// leaving it.
			familyImage.setImageResource(R.drawable.main_family_default);
		}
		
	}
	
	/**
	 * Draws the photo at url into the host's image, or the default drawable when url is null; it
	 * does nothing before init and swallows loader exceptions.
	 */
	public void loadFamilyPhoto(String url) {
		try {
			if(familyImage == null) {
				return;
			}
			if(url == null) {
				familyImage.setImageResource(R.drawable.main_family_default);
				return;
			}
			if(imageLoader != null) {
				imageLoader.displayImage(url, familyImage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True after a refresh that found no named family.
	 */
	public boolean isCreateJoinVisible() {
		return createJoinLayout.getVisibility() == View.VISIBLE;
	}
	/**
	 * 根据家庭余额计算等级
	 * @param balance 余额
	 * @return 等级
	 */
	private int calculateLevel(double balance) {
		// Upper bounds are exclusive: a balance of 1400 fails < 1400 and lands at level 3 because
		// it is < 3200, while zero or negative gives 1 and 42000 or more gives 10.
		int level;
        if (balance < 400.0D) {
            level = 1;
        } else if (balance < 1400.0D) {
            level = 2;
        } else if (balance < 3200.0D) {
            level = 3;
        } else if (balance < 6000.0D) {
            level = 4;
        } else if (balance < 10000.0D) {
        	level = 5;
        } else if (balance < 15400.0D) {
        	level = 6;
        } else if (balance < 22400.0D) {
        	level = 7;
        } else if (balance < 31200.0D) {
        	level = 8;
        } else if (balance < 42000.0D) {
        	level = 9;
        } else {
            level = 10;
        }
        return level;
	}
}
