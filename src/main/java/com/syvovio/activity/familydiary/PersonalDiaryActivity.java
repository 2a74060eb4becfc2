package com.syvovio.activity.familydiary;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvovio.mhomeo.R;
import com.syvovio.util.data.user.UserSession;

/**
 * One user's diaries, chosen by the "UID" extra.
 */
public class PersonalDiaryActivity extends FamilyDiaryActivity{
    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        // The views are bound before super.onCreateActivity, which sets their click listeners.
        setContentView(R.layout.family_diary_activity);
        this.titleView = (TextView) findViewById(R.id.diary_title);
        this.backButton = (ImageButton) findViewById(R.id.btn_back);
        this.addButton = (ImageButton) findViewById(R.id.add_diary);
        if(getIntent() != null){
            // A missing "UID" gives 0.
            userId =  getIntent().getIntExtra("UID", 0);
        }
        super.onCreateActivity(savedInstanceState);
        initPersonalHeader();
    }

    private void initPersonalHeader() {
        titleView.setText(R.string.personal_diary);
        // Only the user's own diary keeps the add button.
        if(userId != UserSession.instance.getSelf().getID()){
            addButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void requestDiaries(int sinceId,int beforeId,int pageSize,boolean pullRefresh){
        // Own diary: otherId and currentId are both -1; another user's: otherId is their id and
        // currentId the current user's.
        int currentId = -1;
        if(UserSession.instance.getCurrent()!=null){
            int otherId;
            if(userId != UserSession.instance.getSelf().getID()){
                otherId = userId;
                currentId = UserSession.instance.getCurrent().getID();
            }else{
                otherId = -1;
            }
            diaryService.diaryPageAsync(sinceId, beforeId, pageSize, currentId, otherId, new PersonalDiaryCallback(this,true,pullRefresh));
        }
    }
}
