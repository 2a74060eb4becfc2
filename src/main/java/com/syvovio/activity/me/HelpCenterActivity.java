/*
 * Shows a help screen of ten questions, each paired with an answer view that a tap on the question
 * expands or collapses. Listeners are wired once, after the base class's onCreate10 has run, and
 * every click then goes through onClick, which picks the matching answer view by view id. Each
 * answer toggles on its own, so several can be open at once, and the back button finishes the
 * screen without setting a result.
 */
package com.syvovio.activity.me;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.activity.NetworkActivity;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;

public class HelpCenterActivity extends NetworkActivity implements OnClickListener
{

    /**
     * Back button; a tap closes the screen without setting a result.
     */
    @ViewId(id = R.id.btn_back)
    private Button backBtn;
    /**
     * Questions and answers come in numbered pairs: problem_1_N is the clickable view and
     * answer_1_N is the view it shows or hides. A new pair needs a field here, a listener in
     * bindClickListeners and a case in onClick.
     */
    @ViewId(id = R.id.problem_1_1)
    private TextView problem_1_1;
    @ViewId(id = R.id.answer_1_1)
    private TextView answer_1_1;
    @ViewId(id = R.id.problem_1_2)
    private TextView problem_1_2;
    @ViewId(id = R.id.answer_1_2)
    private TextView answer_1_2;
    @ViewId(id = R.id.problem_1_3)
    private TextView problem_1_3;
    @ViewId(id = R.id.answer_1_3)
    private TextView answer_1_3;
    @ViewId(id = R.id.problem_1_4)
    private TextView problem_1_4;
    @ViewId(id = R.id.answer_1_4)
    private TextView answer_1_4;
    @ViewId(id = R.id.problem_1_5)
    private TextView problem_1_5;
    @ViewId(id = R.id.answer_1_5)
    private TextView answer_1_5;
    @ViewId(id = R.id.problem_1_6)
    private TextView problem_1_6;
    @ViewId(id = R.id.answer_1_6)
    private TextView answer_1_6;
    @ViewId(id = R.id.problem_1_7)
    private TextView problem_1_7;
    @ViewId(id = R.id.answer_1_7)
    private TextView answer_1_7;
    @ViewId(id = R.id.problem_1_8)
    private TextView problem_1_8;
    @ViewId(id = R.id.answer_1_8)
    private TextView answer_1_8;
    @ViewId(id = R.id.problem_1_9)
    private TextView problem_1_9;
    @ViewId(id = R.id.answer_1_9)
    private TextView answer_1_9;
    @ViewId(id = R.id.problem_1_10)
    private TextView problem_1_10;
    @ViewId(id = R.id.answer_1_10)
    private TextView answer_1_10;

    @Override
    protected void onCreate10(Bundle savedInstanceState)
    {
        // Calls the base onCreate10 first, so whatever the base sets up at creation is in place
        // before the listeners are bound.
        super.onCreate10(savedInstanceState);
        bindClickListeners();
    }

    private void bindClickListeners()
    {
        // Only the back button and the question views get listeners, so the answer views are not
        // clickable through this class and tapping an open answer does not collapse it.
        backBtn.setOnClickListener(this);
        problem_1_1.setOnClickListener(this);
        problem_1_2.setOnClickListener(this);
        problem_1_3.setOnClickListener(this);
        problem_1_4.setOnClickListener(this);
        problem_1_5.setOnClickListener(this);
        problem_1_6.setOnClickListener(this);
        problem_1_7.setOnClickListener(this);
        problem_1_8.setOnClickListener(this);
        problem_1_9.setOnClickListener(this);
        problem_1_10.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Each case toggles one answer: GONE becomes VISIBLE, and any other state, VISIBLE or
        // INVISIBLE, becomes GONE. For example, two taps on question 3 show and then hide
        // answer_1_3 and leave the other answers as they were.
        switch (v.getId())
        {
            case R.id.btn_back:
                // Finishes directly rather than going through onBackPressed.
                finish();
                break;

            case R.id.problem_1_1:
                // The test compares against GONE, not VISIBLE, so an answer set INVISIBLE in the
                // layout is hidden on the first tap rather than shown.
                if (answer_1_1.getVisibility() == View.GONE)
                {
                    answer_1_1.setVisibility(View.VISIBLE);
                }
                else
                {
                    answer_1_1.setVisibility(View.GONE);
                }
                break;
            case R.id.problem_1_2:
                if (answer_1_2.getVisibility() == View.GONE)
                {
                    answer_1_2.setVisibility(View.VISIBLE);
                }
                else
                {
                    answer_1_2.setVisibility(View.GONE);
                }
                break;
            case R.id.problem_1_3:
                if (answer_1_3.getVisibility() == View.GONE)
                {
                    answer_1_3.setVisibility(View.VISIBLE);
                }
                else
                {
                    answer_1_3.setVisibility(View.GONE);
                }
                break;
            case R.id.problem_1_4:
                if (answer_1_4.getVisibility() == View.GONE)
                {
                    answer_1_4.setVisibility(View.VISIBLE);
                }
                else
                {
                    answer_1_4.setVisibility(View.GONE);
                }
                break;
            case R.id.problem_1_5:
                if (answer_1_5.getVisibility() == View.GONE)
                {
                    answer_1_5.setVisibility(View.VISIBLE);
                }
                else
                {
                    answer_1_5.setVisibility(View.GONE);
                }
                break;
            case R.id.problem_1_6:
                if (answer_1_6.getVisibility() == View.GONE)
                {
                    answer_1_6.setVisibility(View.VISIBLE);
                }
                else
                {
                    answer_1_6.setVisibility(View.GONE);
                }
                break;
            case R.id.problem_1_7:
                if (answer_1_7.getVisibility() == View.GONE)
                {
                    answer_1_7.setVisibility(View.VISIBLE);
                }
                else
                {
                    answer_1_7.setVisibility(View.GONE);
                }
                break;
            case R.id.problem_1_8:
                if (answer_1_8.getVisibility() == View.GONE)
                {
                    answer_1_8.setVisibility(View.VISIBLE);
                }
                else
                {
                    answer_1_8.setVisibility(View.GONE);
                }
                break;
            case R.id.problem_1_9:
                if (answer_1_9.getVisibility() == View.GONE)
                {
                    answer_1_9.setVisibility(View.VISIBLE);
                }
                else
                {
                    answer_1_9.setVisibility(View.GONE);
                }
                break;
            // The last pair uses the same toggle; view ids that match no case, such as those of
            // the answer views, fall through with no effect.
            case R.id.problem_1_10:
                if (answer_1_10.getVisibility() == View.GONE)
                {
                    answer_1_10.setVisibility(View.VISIBLE);
                }
                else
                {
                    answer_1_10.setVisibility(View.GONE);
                }
                break;
        }
    }

}
