/*
 * Shows one user's diary entries by reusing FamilyDiaryActivity, with userId taken from the "UID"
 * extra. It binds views and sets userId before calling the parent's onCreate10, because the parent
 * uses the buttons at once and loads through requestDiaries. This class overrides requestDiaries
 * to call diaryPageAsync in place of the family feed.
 */
package com.syvovio.activity.familydiary;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvovio.mhomeo.R;
import com.syvovio.common.data.session.UserSession;

public class PersonalDiaryActivity extends FamilyDiaryActivity{
    @Override
    protected void onCreate10(Bundle savedInstanceState) {
        setContentView(R.layout.family_diary_activity);
        this.titleView = (TextView) findViewById(R.id.diary_title);
        this.backButton = (ImageButton) findViewById(R.id.btn_back);
        this.addButton = (ImageButton) findViewById(R.id.add_diary);
        if(getIntent() != null){
            // A missing UID gives 0, not the -1 family marker, so head taps here never open
            // another personal page.
            userId =  getIntent().getIntExtra("UID", 0);
        }
        super.onCreate10(savedInstanceState);
        initPersonalHeader();
    }

    private void initPersonalHeader() {
        titleView.setText(R.string.personal_diary);
        // The add button stays visible only when the signed-in user is viewing their own page.
        if(UserSession.CurrentUser.getUser() == null || userId != UserSession.CurrentUser.getUser().getID()){
            addButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void requestDiaries(int sinceId,int beforeId,int pageSize,boolean pullRefresh){
        int currentId = -1;
        if(UserSession.CurrentUser.getUser()!=null){
            int otherId;
            // On your own page, otherId and currentId are both -1. On another user's page both are
            // set: viewer 7 on user 12's page sends currentId 7 and otherId 12.
            if(userId != UserSession.CurrentUser.getUser().getID()){
                otherId = userId;
                currentId = UserSession.CurrentUser.getUser().getID();
            }else{
                otherId = -1;
            }
            diaryService.diaryPageAsync(sinceId, beforeId, pageSize, currentId, otherId, new PersonalDiaryCallback(this,true,pullRefresh));
        }
    }
}
