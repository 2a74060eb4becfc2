/*
 * Shows the user's coins on three pages (personal, family, donate) in a ViewPager whose pages are
 * fragments. The fragments are added once to the pager's container and afterwards only shown or
 * hidden by transactions. A header click sets currentTab and calls updateTabs; a swipe goes
 * through PageChangeListener and setCurrentTab to updateTabs, which moves the highlight, the pager
 * and fragment visibility together. With no family in the session the header is hidden and only
 * MineFragment exists. The nested fragments fill shared activity fields (user, imageLoader,
 * myCoinText, coinCountText) in onCreateView, and onActivityResult and the other fragments read
 * them.
 */
package com.syvovio.activity.me;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.syvovio.chcare.core.webapi.async.AccountApi;
import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.chcare.core.webapi.bean.FamilyMemberInfo;
import cn.syvovio.chcare.core.webapi.bean.User;

import com.syvovio.AppContext;
import com.syvovio.activity.NetworkActivity;
import com.syvovio.activity.calendar.BitmapLoader;
import com.syvovio.activity.family.FamilyGradeActivity;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;
import com.syvovio.util.AppLog;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.util.image.ImageLoader;
import com.syvovio.util.image.ImageOptions;
import com.syvovio.util.image.ImageSize;
import com.syvovio.event.ListenerRegistry;

import java.util.ArrayList;
import java.util.Map;

public class CoinActivity extends NetworkActivity implements View.OnClickListener {

        /**
         * Starting tab. Its ordinal is 0, the same as the initial selectedIndex, so a later
         * setCurrentTab(MY_COIN) finds nothing to change.
         */
        private static final CoinTab DEFAULT_TAB = CoinTab.MY_COIN;

    @ViewId(id = R.id.btn_back)
    private Button backButton;
    @ViewId(id = R.id.tab_pager)
    private ViewPager tabPager;

    @ViewId(id = R.id.layout_my_coin)
    private LinearLayout myCoinLayout; //我的金币
    @ViewId(id = R.id.layout_family_coin)
    private LinearLayout familyCoinLayout; //家庭金币
    @ViewId(id = R.id.layout_donate)
    private LinearLayout donateLayout; //捐献金币
    @ViewId(id = R.id.highlight_line_1)
    private TextView highlightLine1;
    @ViewId(id = R.id.highlight_line_2)
    private TextView highlightLine2;
    @ViewId(id = R.id.highlight_line_3)
    private TextView highlightLine3;
    /**
     * myCoinText is assigned by MineFragment.onCreateView and coinCountText by
     * DonateFragment.onCreateView, so each stays null until its fragment has inflated its view.
     */
    private TextView myCoinText; //我的金币数
    private TextView coinCountText;//金币总数
    private MineFragment mineFragment;
    private FamilyFragment familyFragment;
    private DonateFragment donateFragment;

    /**
     * The pager index last applied through setCurrentTab; it lets a repeated onPageSelected for
     * the same page skip updateTabs.
     */
    private int selectedIndex = 0;

    /**
     * Filled from the session by MineFragment and read by onActivityResult to refresh both coin
     * labels.
     */
    private User user;

    private Family family;
    AppContext activity;

    /**
     * Shared by MineFragment and FamilyFragment: whichever first needs to load a photo URL creates
     * and configures it, and the other reuses it.
     */
    private ImageLoader imageLoader; // 图像加载器

    @Override
    protected void onCreate10(Bundle arg0) {
        super.onCreate10(arg0);
        initViews();
        initFragments();
    }

    private void initViews() {
        activity = this;
        // Read once; whether it is null fixes the screen's mode for the life of this activity.
        family = UserSession.CurrentUser.getFamily(); //获取家庭
        backButton.setOnClickListener(this);
        myCoinLayout.setOnClickListener(this);
        familyCoinLayout.setOnClickListener(this);
        donateLayout.setOnClickListener(this);
        // Without a family the three header tabs are hidden, so no click can reach the family or
        // donate cases.
        if (family == null) {
            myCoinLayout.setVisibility(View.GONE);
            familyCoinLayout.setVisibility(View.GONE);
            donateLayout.setVisibility(View.GONE);
        }
    }

    private void initFragments() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The flag sets the page count: three pages with a family, one without.
        if (family == null) {
            pagerAdapter = new CoinPagerAdapter(false);
        } else {
            pagerAdapter = new CoinPagerAdapter(true);
        }
        tabPager.setAdapter(pagerAdapter);
        tabPager.setOnPageChangeListener(pageChangeListener);
        if (family != null) {
            // Looking fragments up by tag reuses instances the FragmentManager already holds, for
            // example after the activity is recreated, instead of adding a second set.
            mineFragment = (MineFragment) fm.findFragmentByTag("pager-mine");
            familyFragment = (FamilyFragment) fm.findFragmentByTag("pager-family");
            donateFragment = (DonateFragment) fm.findFragmentByTag("pager-donate");
            // The three fragments are always added together, so a missing MineFragment means none
            // of them exist yet.
            if (mineFragment == null) {
                mineFragment = new MineFragment();
                familyFragment = new FamilyFragment();
                donateFragment = new DonateFragment();
                // All pages are added to the pager's own container id, so their root views become
                // pager children, which isViewFromObject relies on.
                transaction.add(R.id.tab_pager, mineFragment, "pager-mine");
                transaction.add(R.id.tab_pager, familyFragment, "pager-family");
                transaction.add(R.id.tab_pager, donateFragment, "pager-donate");
            }
            // Every page starts hidden; the adapter's instantiateItem shows the one it hands to
            // the pager.
            transaction.hide(mineFragment);
            transaction.hide(familyFragment);
            transaction.hide(donateFragment);
        } else {
            mineFragment = (MineFragment) fm.findFragmentByTag("pager-mine");
            if (mineFragment == null) {
                mineFragment = new MineFragment();
                transaction.add(R.id.tab_pager, mineFragment, "pager-mine");
            }
            transaction.hide(mineFragment);
        }
        // Committing with state loss allowed avoids an exception if state was already saved.
        // Executing at once attaches the fragments before the pager calls instantiateItem for
        // them.
        transaction.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    /**
     * Entry point for swipes. It records the tab and calls updateTabs only when its ordinal
     * differs from selectedIndex. Example: swiping from page 0 to page 2 gives DONATE_COIN, index
     * 2, which differs from 0, so selectedIndex becomes 2 and the donate page is shown.
     */
    public void setCurrentTab(CoinTab tab, boolean smoothScroll) {
        if (tab == null)
            throw new NullPointerException();
        currentTab = tab;
        final int index = currentTab.ordinal();
        if (index != selectedIndex) {
            selectedIndex = index;
            updateTabs();
        }
    }

    @Override
    public void onClick(View v) {
        // Header tabs set currentTab directly and call updateTabs, which also moves the pager
        // without animation.
        switch (v.getId()) {
            case R.id.btn_back: {
                finish();
                break;
            }
            //我的金币
            case R.id.layout_my_coin: {
                currentTab = CoinTab.MY_COIN;
                updateTabs();
                break;
            }
            //家庭金币
            case R.id.layout_family_coin: {
                currentTab = CoinTab.FAMILY_COIN;
                updateTabs();
                break;
            }
            //捐献金币
            case R.id.layout_donate: {
                currentTab = CoinTab.DONATE_COIN;
                updateTabs();
                break;
            }
        }
    }

    /**
     * Applies currentTab to the highlight lines, the pager and fragment visibility in one
     * transaction. The pager is moved only when the target fragment exists; without a family,
     * familyFragment and donateFragment are null. Moving the pager fires onPageSelected when the
     * page changes, which re-enters through setCurrentTab.
     */
    private void updateTabs() {
        final FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (currentTab) {
            case MY_COIN: {
                highlightLine1.setVisibility(View.VISIBLE);
                highlightLine2.setVisibility(View.GONE);
                highlightLine3.setVisibility(View.GONE);
                if (mineFragment != null) {
                    tabPager.setCurrentItem(currentTab.ordinal(), false);
                }
                showFragment(transaction, mineFragment);
                hideFragment(transaction, familyFragment);
                hideFragment(transaction, donateFragment);
                break;
            }
            case FAMILY_COIN: {
                if (familyFragment != null) {
                    tabPager.setCurrentItem(currentTab.ordinal(), false);
                }
                highlightLine1.setVisibility(View.GONE);
                highlightLine2.setVisibility(View.VISIBLE);
                highlightLine3.setVisibility(View.GONE);
                hideFragment(transaction, mineFragment);
                showFragment(transaction, familyFragment);
                hideFragment(transaction, donateFragment);
                break;
            }
            case DONATE_COIN: {
                if (donateFragment != null) {
                    tabPager.setCurrentItem(currentTab.ordinal(), false);
                }
                highlightLine1.setVisibility(View.GONE);
                highlightLine2.setVisibility(View.GONE);
                highlightLine3.setVisibility(View.VISIBLE);
                hideFragment(transaction, mineFragment);
                hideFragment(transaction, familyFragment);
                showFragment(transaction, donateFragment);
                break;
            }
        }
        // showFragment and hideFragment add an operation only when visibility actually changes, so
        // a transaction with nothing to do is dropped rather than committed.
        if (!transaction.isEmpty()) {
            transaction.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
    }

    /**
     * Tolerates a null fragment (no-family mode) and adds a show only for a hidden fragment.
     */
    protected static void showFragment(FragmentTransaction transaction,
                                       Fragment fragment) {
        if (fragment == null || !fragment.isHidden())
            return;
        transaction.show(fragment);
    }

    /**
     * Mirror of showFragment: a hide is added only for a present, visible fragment.
     */
    protected static void hideFragment(FragmentTransaction transaction,
                                       Fragment fragment) {
        if (fragment == null || fragment.isHidden())
            return;
        transaction.hide(fragment);
    }

    /**
     * Written by header clicks and setCurrentTab and read by updateTabs to choose which case to
     * apply.
     */
    private CoinTab currentTab = DEFAULT_TAB;

    private final PageChangeListener pageChangeListener = new PageChangeListener();

    /**
     * Only page selection matters here; scroll progress and scroll state are ignored.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Pager positions are CoinTab ordinals. The adapter's count is at most three, so
            // fromOrdinal never sees an out-of-range value from here.
            CoinTab tab = CoinTab.fromOrdinal(position);
            CoinActivity.this.setCurrentTab(tab, true);
            // Asks the activity to rebuild its options menu after the tab changes.
            CoinActivity.this.invalidateOptionsMenu();
        }
    }

    private CoinPagerAdapter pagerAdapter;

    /**
     * Maps pager positions onto the activity's existing fragments instead of creating pages.
     * instantiateItem and destroyItem only show or hide; they share one transaction per update
     * pass, which finishUpdate commits.
     */
    private class CoinPagerAdapter extends PagerAdapter {

        /**
         * Taken from the enclosing activity when the adapter is constructed.
         */
        private final FragmentManager fm = getFragmentManager();

        private boolean isFamilyMode = true; //是否有家庭

        /**
         * The transaction of the current update pass, or null between passes.
         */
        private FragmentTransaction transaction;

        public CoinPagerAdapter(boolean isFamilyMode) {
            this.isFamilyMode = isFamilyMode;
        }

        @Override
        public int getCount() {
            //返回 3个Tab
            if (isFamilyMode)
                return CoinTab.values().length;
            else
                return 1;
        }

        /**
         * Known fragments keep their fixed positions when the data set changes. Without a family
         * only MineFragment is recognised; anything else is POSITION_NONE, which tells the pager
         * to drop it.
         */
        @Override
        public int getItemPosition(Object item) {
            if (item == mineFragment)
                return CoinTab.MY_COIN.ordinal();
            if (isFamilyMode) {
                if (item == familyFragment)
                    return CoinTab.FAMILY_COIN.ordinal();
                if (item == donateFragment)
                    return CoinTab.DONATE_COIN.ordinal();
            }
            return POSITION_NONE;
        }

        /**
         * Opens the pass's transaction lazily so several instantiate and destroy calls are
         * batched. The fragment is shown rather than added because initFragments already added it.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            if (transaction == null)
                transaction = fm.beginTransaction();
            Fragment fragment = getFragment(position);
            transaction.show(fragment);
            return fragment;
        }

        /**
         * Fixed mapping from position to fragment; any position other than 0, 1 or 2 throws.
         */
        private Fragment getFragment(int position) {
            Fragment fragment;
            if (position == CoinTab.MY_COIN.ordinal())
                fragment = mineFragment;
            else if (position == CoinTab.FAMILY_COIN.ordinal())
                fragment = familyFragment;
            else if (position == CoinTab.DONATE_COIN.ordinal())
                fragment = donateFragment;
            else
                throw new IllegalArgumentException("position: " + position);
            return fragment;
        }

        /**
         * Hides instead of removing, so the fragment keeps its view and state for when the page
         * comes back.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            if (transaction == null)
                transaction = fm.beginTransaction();
            transaction.hide((Fragment) object);
        }

        /**
         * Commits the batched shows and hides once per pass, then clears the field so the next
         * pass starts a new transaction. It executes at once so the views are in place when the
         * pager checks them.
         */
        @Override
        public void finishUpdate(View arg0) {
            if (transaction != null) {
                transaction.commitAllowingStateLoss();
                transaction = null;
                fm.executePendingTransactions();
            }
        }

        /**
         * Determines whether a page View is associated with a specific key
         * object as returned by instantiateItem
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches when the fragment's root view is the pager child being checked.
            return ((Fragment) object).getView() == view;
        }
    }

    /**
     * Declaration order is significant: the ordinals 0, 1 and 2 are the pager positions, and
     * values().length is the page count in family mode.
     */
    public enum CoinTab {
        //个人
        MY_COIN,
        //家庭
        FAMILY_COIN,
        //捐献
        DONATE_COIN;

        /**
         * Maps an ordinal back to a constant and throws IllegalArgumentException for anything
         * outside 0 to 2.
         */
        public static CoinTab fromOrdinal(int ordinal) {
            if (MY_COIN.ordinal() == ordinal)
                return MY_COIN;
            else if (FAMILY_COIN.ordinal() == ordinal)
                return FAMILY_COIN;
            else if (DONATE_COIN.ordinal() == ordinal)
                return DONATE_COIN;
            else
                throw new IllegalArgumentException("Invalid value: " + ordinal);
        }
    }

    /**
     * 个人
     */
    @SuppressLint("ValidFragment")
    public static class MineFragment extends Fragment implements View.OnClickListener {

        /**
         * Set in onCreateView; through it the fragment writes the activity's user, myCoinText and
         * imageLoader fields.
         */
        CoinActivity activity;

        private RelativeLayout signLayout; //签到
        private RelativeLayout lifeRangeLayout; //生活圈排名
        private RelativeLayout diaryLayout; //家庭大事记
        private RelativeLayout familyCoinLayout; //家庭界面
        private ImageView avatar; //图标

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            activity = (CoinActivity) getActivity();
            View view = inflater.inflate(R.layout.coin_mine,
                    container, false);
            signLayout = (RelativeLayout) view.findViewById(R.id.layout_sign);//签到
            lifeRangeLayout = (RelativeLayout) view.findViewById(R.id.layout_life_range);//生活圈排名
            diaryLayout = (RelativeLayout) view.findViewById(R.id.layout_family_diary);//家庭大事件
            familyCoinLayout = (RelativeLayout) view.findViewById(R.id.layout_family_coin);//家庭金币
            // Stored on the activity so onActivityResult can refresh the personal coin label
            // later.
            activity.myCoinText = (TextView) view.findViewById(R.id.my_coin);//我的
            avatar = (ImageView) view.findViewById(R.id.my_icon);
            bindClicks();
            // An exception while reading the user or loading the avatar is only printed, and the
            // view is still returned.
            try {
                activity.user = UserSession.CurrentUser.getUser();//获取当前用户
                if (activity.user != null) {
                    // The my_coin string is formatted with the user's exp value as the coin count.
                    activity.myCoinText.setText(getActivity().getResources().getString(R.string.my_coin, activity.user.getExp()));
                }
                loadAvatar();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        /**
         * With no photo URL, a bundled face is chosen by isGender. Otherwise the shared loader is
         * created if needed, with caching on, the app's image cache, and a target size taken from
         * the options' default bitmap when there is one. URLs shorter than 10 characters are not
         * loaded, so the layout's own image stays.
         */
        private void loadAvatar() {
            try {
                if (activity.user.getPhotoUrl() == null) {
                    if (activity.user.isGender()) {
                        Bitmap boy = BitmapFactory.decodeResource(getResources(),
                                R.drawable.main_face_male);
                        avatar.setImageBitmap(boy);
                    } else {
                        Bitmap girl = BitmapFactory.decodeResource(getResources(),
                                R.drawable.main_face_female);
                        avatar.setImageBitmap(girl);
                    }
                } else {
                    if (activity.imageLoader == null) {
                        activity.imageLoader = new ImageLoader(getActivity());
                        ImageOptions option = new ImageOptions();
                        Bitmap defaultImage = option.getDefaultBitmap();
                        option.setCacheEnabled(true);
                        if (defaultImage != null) {
                            int width = option.getDefaultBitmap().getWidth();
                            int height = option.getDefaultBitmap().getHeight();
                            ImageSize size = new ImageSize(
                                    getActivity(), width, height);
                            activity.imageLoader.setImageSize(size);
                        }
                        activity.imageLoader.setOptions(option);
                        activity.imageLoader.setImageCache(activity.getApp().getImageCache());
                    }
                    if (activity.user.getPhotoUrl() == null
                            || activity.user.getPhotoUrl().length() < 10) {
                        return;
                    }
                    activity.imageLoader.displayImage(activity.user.getPhotoUrl(), avatar);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * All four rows get this fragment as listener; onClick then decides by view id what each
         * does.
         */
        private void bindClicks() {
            try {
                signLayout.setOnClickListener(this);
                lifeRangeLayout.setOnClickListener(this);
                diaryLayout.setOnClickListener(this);
                familyCoinLayout.setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.layout_family_coin: {
                    AppLog.debug("zhangsan", "---onclick---coin");
                    break;
                }
                case R.id.layout_sign: {
                    signIn();
                    break;
                }
            }
        }

        /**
         * Shows the loading dialog before the asynchronous check and passes this fragment to
         * SignInCallback. It uses the user id stored on the activity in onCreateView.
         */
        private void signIn() {
            AccountApi accountApi = (AccountApi) ApiFactory.getInstance().getApi(ApiFactory.ServerType.CHCARE_ACCOUNT_SERVER);
            activity.showLoadingDialog();
            accountApi.isSignInAsync(activity.user.getID(), new SignInCallback(this));
        }
    }

    /**
     * 家庭
     */
    @SuppressLint("ValidFragment")
    public static class FamilyFragment extends Fragment implements View.OnClickListener {

        /**
         * Created only when the session has a family, so onCreateView can read the family and its
         * balance directly.
         */
        CoinActivity activity;

        private RelativeLayout familyLayout;
        private TextView familyCoinText; //我的家庭的金币数目
        private TextView familyGradeText; //家庭等级
        private ImageView familyIcon; //家庭头像
        private Family family;
        private FamilyCoinLinearLayout memberList; //家庭成员
        private Map<String, FamilyMemberInfo> membersMap;
        private FamilyMemberAdapter memberAdapter;
        private ArrayList<FamilyMemberInfo> memberData = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            activity = (CoinActivity) getActivity();
            View view = inflater.inflate(R.layout.coin_family,
                    container, false);
            familyLayout = (RelativeLayout) view.findViewById(R.id.layout_family_coin_item);
            familyLayout.setOnClickListener(this);
            familyCoinText = (TextView) view.findViewById(R.id.family_coin_count);
            familyGradeText = (TextView) view.findViewById(R.id.family_grade);
            familyIcon = (ImageView) view.findViewById(R.id.family_icon);
            memberList = (FamilyCoinLinearLayout) view.findViewById(R.id.member_list);
            family = UserSession.CurrentUser.getFamily(); //获取家庭信息
            membersMap = UserSession.CurrentUser.getMembers();
            // Balance and level are formatted into the family_coin and grade_family strings.
            familyCoinText.setText(getResources().getString(R.string.family_coin, family.getBalance()));
            familyGradeText.setText(getResources().getString(R.string.grade_family, family.getLevel()));
            loadMembers();
            loadFamilyIcon();
            return view;
        }

        /**
         * Same loading rules as the personal avatar. The bundled default is cropped to a circle,
         * and photo URLs shorter than 10 characters are skipped.
         */
        private void loadFamilyIcon() { //加载头像
            try {
                if (family.getPhotoUrl() == null) {
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                            R.drawable.main_family_default);
                    bmp = BitmapLoader.toCircle(bmp);
                    familyIcon.setImageBitmap(bmp);
                } else {
                    if (activity.imageLoader == null) {
                        activity.imageLoader = new ImageLoader(getActivity());
                        ImageOptions option = new ImageOptions();
                        Bitmap defaultImage = option.getDefaultBitmap();
                        option.setCacheEnabled(true);
                        if (defaultImage != null) {
                            int width = option.getDefaultBitmap().getWidth();
                            int height = option.getDefaultBitmap().getHeight();
                            ImageSize size = new ImageSize(
                                    getActivity(), width, height);
                            activity.imageLoader.setImageSize(size);
                        }
                        activity.imageLoader.setOptions(option);
                        activity.imageLoader.setImageCache(activity.getApp().getImageCache());
                    }
                    if (family.getPhotoUrl() == null
                            || family.getPhotoUrl().length() < 10) {
                        return;
                    }
                    activity.imageLoader.displayImage(family.getPhotoUrl(), familyIcon);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The list is cleared first so reloading never duplicates members, and entries follow the
         * map's iteration order. Old rows are removed before setAdapter because
         * FamilyCoinLinearLayout appends views rather than replacing them.
         */
        private void loadMembers() {//加载家庭成员
            try {
                memberData.clear();
                for (FamilyMemberInfo info : membersMap.values()) {
                    memberData.add(info);
                }
                createAdapter(memberData);
                memberList.removeAllViews();
                memberList.setAdapter(memberAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void createAdapter(ArrayList<FamilyMemberInfo> data) {
            // The hosting activity is cast to AppContext for the member adapter.
            memberAdapter = new FamilyMemberAdapter((AppContext) getActivity(), data);
        }

        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.layout_family_coin_item: {
                    startActivity(new Intent(getActivity(), FamilyGradeActivity.class));//跳转到..家庭等级activity
                    break;
                }
            }
        }
    }

    /**
     * 捐献
     */
    @SuppressLint("ValidFragment")
    public static class DonateFragment extends Fragment implements View.OnClickListener {

        /**
         * Publishes coinCountText to the activity and keeps its own user and member map for the
         * local update after a donation.
         */
        CoinActivity activity;

        private Button confirmButton;
        EditText coinInput; //金币数
        private User user; //当前用户
        private Map<String, FamilyMemberInfo> familyMembers;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            activity = (CoinActivity) getActivity();
            View view = inflater.inflate(R.layout.coin_donate,
                    container, false);
            activity.coinCountText = (TextView) view.findViewById(R.id.coin_count);
            confirmButton = (Button) view.findViewById(R.id.confirm_btn);
            coinInput = (EditText) view.findViewById(R.id.contribute_coin_edt);
            confirmButton.setOnClickListener(this);
            user = UserSession.CurrentUser.getUser();//获取我
            familyMembers = UserSession.CurrentUser.getMembers();
            // The donatable balance shown here is the user's exp value, the same figure the
            // donation is checked against.
            activity.coinCountText.setText(String.valueOf(user.getExp())); //显示我的金币数
            return view;
        }

        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.confirm_btn: {
                    submitDonation();
                    break;
                }
            }
        }

        /**
         * num stays -1 if parsing fails and is 0 for empty input. Zero gives an empty-input toast,
         * a negative value or one above the user's exp gives an error toast, and both clear the
         * field. Otherwise the donation is sent if the network is up. Example: exp 50, input "80"
         * gives an error; "abc" or an overflowing number leaves -1 and also gives an error; "20"
         * sends 20.
         */
        private void submitDonation() {
            int num = -1;
            try {
                CharSequence coinNum = coinInput.getText();
                if (coinNum.length() != 0) {
                    num = Integer.parseInt(coinNum.toString());
                } else {
                    num = 0;
                }
            } catch (NumberFormatException e) {
            }
            if (num == 0) {
                activity.showToast(getResources().getString(R.string.coin_num_empty));
                coinInput.setText("");
            } else if (num < 0 || num > user.getExp()) {
                activity.showToast(getResources().getString(R.string.donate_coin_error));
                coinInput.setText("");
            } else {
                if (ListenerRegistry.isNetworkConnected(getActivity())) {
                    // The text is parsed again; it is the same text just validated above.
                    donateCoin(Integer.parseInt(coinInput.getText().toString()));
                } else {
                    activity.showToast(getResources().getString(R.string.network_disconnect));
                }
            }
        }

        /**
         * Does nothing without a family. The amount goes to the server as exp and, parsed again
         * from the field, to CoinDonateCallback as num; both come from the same text.
         */
        private void donateCoin(final int exp) {
            if (activity.family != null) {
                final AccountApi accountApi = (AccountApi) ApiFactory.getInstance().getApi(ApiFactory.ServerType.CHCARE_ACCOUNT_SERVER);
                final int num = Integer.parseInt(coinInput.getText().toString());
                activity.showLoadingDialog();
                accountApi.donateGoldCoinAsync(activity.family.getID(), exp, new CoinDonateCallback(DonateFragment.this, num));
            }
        }

        /**
         * 捐赠成功
         *
         * @param exp
         */
        final void onDonateSuccess(final int exp) {
            // Updates the session copies without reloading: the user's exp falls, the user's
            // member entry and the family balance rise. Example: exp 100 and a donation of 30 give
            // user 70, member +30, balance +30. The activity then finishes with RESULT_OK and
            // donate_success set to true.
            user.setExp(user.getExp() - exp);
            activity.coinCountText.setText(String.valueOf(user.getExp()));

            coinInput.setText("");

            for (FamilyMemberInfo value : familyMembers.values()) {
                // Finds the current user's entry among the family members by comparing the two
                // ids.
                if (value.getUserId() == user.getID()) {
                    value.setUserExp(value.getUserExp() + exp);
                }
            }
            Family family = UserSession.CurrentUser.getFamily();
            family.setBalance(family.getBalance() + exp);
            Intent intent = new Intent();
            intent.putExtra("donate_success", true);
            getActivity().setResult(RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * Public so the nested fragments can show messages through the activity.
     */
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * For request code 301 with RESULT_OK and coin_has_change set, both labels are refreshed from
     * the user's exp. The donate label is refreshed only if DonateFragment has inflated its view.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 301 && resultCode == RESULT_OK) {
            boolean isChange = data.getBooleanExtra("coin_has_change", false);
            if (isChange) {
                if (user != null) {
                    myCoinText.setText(getResources().getString(R.string.my_coin, user.getExp()));
                    if (coinCountText != null) {
                        coinCountText.setText(String.valueOf(user.getExp()));
                    }
                }
            }
        }
    }

}
