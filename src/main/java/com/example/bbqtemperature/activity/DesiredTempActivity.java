/*
 * Lets the user choose a target temperature for one probe: a preset meat from eleven fixed header
 * rows, or a custom meat from the swipe list below them. The SensorReading that arrives in the
 * intent is changed in place as rows are picked. Set and remove both return it to the caller with
 * result 0xce, and when the thermometer is connected they also broadcast a target-temperature
 * request. Preset and custom meats come from MeatDao and are converted to Fahrenheit in memory
 * when the unit preference asks for it. The first three header rows each cover five doneness
 * variants, chosen through a wheel popup. Child activities add, edit or delete custom meats and
 * report back through onActivityResult.
 */
package com.example.bbqtemperature.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.example.bbqtemperature.db.AlarmDao;
import com.example.bbqtemperature.db.MeatDao;
import com.example.bbqtemperature.model.SensorReading;
import com.example.bbqtemperature.model.TempPreset;
import com.example.bbqtemperature.service.BbqThermometer;
import com.example.bbqtemperature.util.AppUtils2;
import com.example.bbqtemperature.util.Constants;
import com.example.bbqtemperature.view.BaseActivity;
import com.example.bbqtemperature.view.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import data.ProbeRepository;
import qlnet.com.easybbq.R;

public class DesiredTempActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * These are the wheel's items. Their order matches the five presets behind each of the first
     * three rows, because pop_ok subtracts 1 from the one-based pick to get the offset within the
     * row.
     */
    public static final String[] DONENESS_NAMES = {"Rare", "M. Rare", "Medium", "M. Well", "Well Done"};
    /**
     * Index 0 is the unchecked image and index 1 the checked one. Every redraw first sets all
     * header rows to index 0, then sets one row to index 1.
     */
    public static final int[] CHECK_ICONS = {R.drawable.m_uncheck, R.drawable.m_check};
    private View headerView;
    private View footerView;
    /**
     * Read from preferences in loadPreferences. It decides the unit label, whether loaded
     * temperatures are converted, and how set encodes the target.
     */
    private boolean fahrenheit;
    private String unitLabel;
    /**
     * loadPreferences sets this to 3 for Fahrenheit and 2 for Celsius.
     */
    private int tempPrecision = 2;
    private String logTag = getClass().getSimpleName();
    private ImageView checkIcon1, checkIcon2, checkIcon3, checkIcon4, checkIcon5, checkIcon6, checkIcon7, checkIcon8, checkIcon9, checkIcon10, checkIcon11;
    private RelativeLayout meatRow1, meatRow2, meatRow3, meatRow4, meatRow5, meatRow6, meatRow7, meatRow8, meatRow9, meatRow10, meatRow11;
    private TextView presetLabel1, presetLabel2, presetLabel3;
    private TextView rareLabel1, rareLabel2, rareLabel3, rareLabel4, rareLabel5, rareLabel6, rareLabel7, rareLabel8, rareLabel9;
    private TextView tempLabel1, tempLabel2, tempLabel3, tempLabel4, tempLabel5, tempLabel6, tempLabel7, tempLabel8, tempLabel9, tempLabel10, tempLabel11;
    private TextView selectCancelButton;
    private MeatDao meatRepo;
    /**
     * clearProbeState deletes this probe's entry through this store. loadPreferences assigns it a
     * new instance.
     */
    private AlarmDao targetStore = new AlarmDao(this);
    /**
     * Indexed by preset meatId 0 to 22. Ids 0–4, 5–9 and 10–14 feed header rows 1–3. Ids 15–19
     * feed the single-target rows 4–8, and ids 20–22 feed the range rows 9–11.
     */
    private ArrayList<TempPreset> presetMeats;
    /**
     * Backing list for MeatAdapter. loadMeats and onActivityResult replace it; after a
     * replacement, notifyDataSetChanged lets the list show the new contents.
     */
    ArrayList<TempPreset> customMeats;
    /**
     * The meat whose values are copied into probeConfig, and the one the edit button passes to
     * MeatEditActivity.
     */
    TempPreset selectedMeat = new TempPreset();
    /**
     * Holds a presetMeats index when isCustomData is false and a custom meat's id when it is true.
     * Remove writes -1, and a negative value at start makes initViews pick preset 0.
     */
    private int meatId = 0;
    private boolean isCustomData;
    private int meatRowIndex = 1;
    /**
     * Offsets 0–4 within rows 1, 2 and 3. They are added to the bases 0, 5 and 10, so row2Index 2
     * means preset 7.
     */
    private int row1Index = 0;
    private int row2Index = 0;
    private int row3Index = 0;
    private MeatAdapter meatAdapter;
    private SwipeMenuListView meatList;
    private View rarePopupView;
    private PopupWindow rarePopup;
    private PopupWindow selectPopup;
    private View rootView;
    private View selectPopupView;
    private WheelView doneWheel;
    private TextView popCancelButton;
    private TextView popOkButton;
    /**
     * Which of the first three rows the open wheel popup belongs to. The set labels write it and
     * pop_ok reads it.
     */
    int pendingSlot;
    /**
     * One-based doneness picks for rows 1–3. Each set label resets its own pick to 1 before
     * opening the wheel, and pop_ok turns it into an offset by subtracting 1.
     */
    int slotChoice1 = 1, slotChoice2 = 1, slotChoice3 = 1;
    private RelativeLayout peakCheckRow;
    private RelativeLayout rangeCheckRow;
    private TextView titleText;
    private int probeNumber;
    private TextView setPresetButton;
    private TextView finishButton;
    private TextView editMeatButton;
    private TextView removePresetButton;
    private EditText nameEdit;
    private EditText tempEdit;
    private boolean hasPendingChange = false;

    /**
     * onCreate replaces this with the object from the intent. That object is edited and sent back
     * as the result.
     */
    SensorReading probeConfig = new SensorReading();
    private BbqThermometer thermometer = null;

    String selectedDonenessName = "Rare";
    /**
     * Each set label sets this to presetTemps[0]: 56 in Celsius, 133 in Fahrenheit.
     */
    private int rangeStart = 0;
    /**
     * Celsius values. The set labels overwrite index 3 with 85 or 77. In Fahrenheit they replace
     * the whole array, for example with {133, 140, 158, 185} for row 1.
     */
    private int[] presetTemps = {56, 60, 70, 85};


    /**
     * Order matters here: loadPreferences fills presetMeats and the unit before initViews reads
     * them, and setupListClicks needs the meatList that initViews finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desired_temp);

        // Shared thermometer, checked for connection before each broadcast and updated on set.
        thermometer = BbqThermometer.getInstance();

        // The caller must pass a SensorReading. Its meatId carries the selected meat id and
        // its custom flag says whether that id is a custom meat.
        probeConfig = (SensorReading) getIntent().getSerializableExtra("INTENT_DATA_KEY");
        // The channel is used one-based. The title shows it as is, while the device id in
        // broadcasts is channel minus 1, so probe 1 is sent as id 0.
        probeNumber = probeConfig.getChannel();
        meatId = probeConfig.getMeatId();
        isCustomData = probeConfig.isCustom();
        Log.e(logTag, "onCreate: id: " + meatId + ", iscustomdata: " + isCustomData);

        loadPreferences();
        initViews();
        setupListClicks();
    }

    /**
     * Clicks on custom rows go to DesiredTempItemClickListener, which gets this activity so it can
     * change the selection.
     */
    private void setupListClicks() {
        meatList.setOnItemClickListener(new DesiredTempItemClickListener(this));
    }

    /**
     * Reads UNIT_FLAG, which defaults to true (Fahrenheit) when not stored, and picks the unit
     * label and precision to match. The DAOs are created before loadMeats, which needs both
     * meatRepo and fahrenheit.
     */
    private void loadPreferences() {
        SharedPreferences preferences = getSharedPreferences("SHAR_DATA_BBQ_120", MODE_PRIVATE);
        fahrenheit = preferences.getBoolean("UNIT_FLAG", true);

        if (fahrenheit) {
            unitLabel = getResources().getString(R.string.unit_f);
            tempPrecision = 3;
        } else {
            unitLabel = getResources().getString(R.string.unit_c);
            tempPrecision = 2;
        }

        meatRepo = new MeatDao(DesiredTempActivity.this);
        targetStore = new AlarmDao(DesiredTempActivity.this);

        loadMeats();
    }

    /**
     * Rebuilds the wheel at selection 0 each time and shows a new full-width popup at the bottom.
     * The true argument makes the popup focusable, so it takes focus while shown.
     */
    public void showDonenessPopup() {
        //wheel dialog initialization
        setupWheel();

        //整体弹出窗口实例化
        rarePopup = new PopupWindow(rarePopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        //数据填充之后的展示
        rarePopup.setAnimationStyle(R.style.mypopwindow_anim_style);
        rarePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shows the choice between a peak and a range custom meat. Its rows open AddMeatActivity with
     * 1 or 2.
     */
    public void showSelectPopup() {

        selectPopup = new PopupWindow(selectPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        //数据填充之后的展示
        selectPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
        selectPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Finds views in four trees: the activity layout, the header of preset rows, and the two popup
     * layouts. It then builds the list and restores the starting selection from meatId and
     * isCustomData.
     */
    private void initViews() {

        LayoutInflater inflater = LayoutInflater.from(DesiredTempActivity.this);
        meatList = (SwipeMenuListView) findViewById(R.id.swipe_listView);
        // Inflated without a parent so they can be attached to the list as header and footer.
        headerView = inflater.inflate(R.layout.default_desir, null);
        footerView = inflater.inflate(R.layout.gray_footer, null);

        editMeatButton = (TextView) findViewById(R.id.meat_edit);
        editMeatButton.setOnClickListener(this);
        finishButton = (TextView) findViewById(R.id.de_finish);
        finishButton.setOnClickListener(this);
        finishButton.setOnTouchListener(this);
        setPresetButton = (TextView) findViewById(R.id.tvSetPreset);
        setPresetButton.setOnClickListener(this);
        setPresetButton.setOnTouchListener(this);

        // A separate inflation of the activity layout, used only as the anchor for both popups.
        rootView = inflater.inflate(R.layout.activity_desired_temp, null);
        rarePopupView = inflater.inflate(R.layout.pop_rare, null);
        selectPopupView = inflater.inflate(R.layout.pop_select, null);

        //选择类型弹出窗口相关

        peakCheckRow = (RelativeLayout) selectPopupView.findViewById(R.id.rl_peak_check);
        rangeCheckRow = (RelativeLayout) selectPopupView.findViewById(R.id.rl_range_check);
        selectCancelButton = (TextView) selectPopupView.findViewById(R.id.pop_select_cancel);
        selectCancelButton.setOnClickListener(this);
        peakCheckRow.setOnClickListener(this);
        rangeCheckRow.setOnClickListener(this);

        //度数选择弹出窗口相关
        doneWheel = (WheelView) rarePopupView.findViewById(R.id.pop_np);
        popCancelButton = (TextView) rarePopupView.findViewById(R.id.pop_cancle);
        popOkButton = (TextView) rarePopupView.findViewById(R.id.pop_ok);

        nameEdit = (EditText) findViewById(R.id.et_de_name);
        tempEdit = (EditText) findViewById(R.id.et_de_temp);
        removePresetButton = (TextView) findViewById(R.id.tvRemovePreset);
        titleText = (TextView) findViewById(R.id.desired_tv_title);
        titleText.setText("Probe# " + probeNumber);
        removePresetButton.setOnClickListener(this);

        checkIcon1 = (ImageView) headerView.findViewById(R.id.meat_choose_1);
        checkIcon2 = (ImageView) headerView.findViewById(R.id.meat_choose_2);
        checkIcon3 = (ImageView) headerView.findViewById(R.id.meat_choose_3);
        checkIcon4 = (ImageView) headerView.findViewById(R.id.meat_choose_4);
        checkIcon5 = (ImageView) headerView.findViewById(R.id.meat_choose_5);
        checkIcon6 = (ImageView) headerView.findViewById(R.id.meat_choose_6);
        checkIcon7 = (ImageView) headerView.findViewById(R.id.meat_choose_7);
        checkIcon8 = (ImageView) headerView.findViewById(R.id.meat_choose_8);
        checkIcon9 = (ImageView) headerView.findViewById(R.id.meat_choose_90);
        checkIcon10 = (ImageView) headerView.findViewById(R.id.meat_choose_10);
        checkIcon11 = (ImageView) headerView.findViewById(R.id.meat_choose_11);

        meatRow1 = (RelativeLayout) headerView.findViewById(R.id.rl_m_1);
        meatRow2 = (RelativeLayout) headerView.findViewById(R.id.rl_m_2);
        meatRow3 = (RelativeLayout) headerView.findViewById(R.id.rl_m_3);
        meatRow4 = (RelativeLayout) headerView.findViewById(R.id.rl_m_4);
        meatRow5 = (RelativeLayout) headerView.findViewById(R.id.rl_m_5);
        meatRow6 = (RelativeLayout) headerView.findViewById(R.id.rl_m_6);
        meatRow7 = (RelativeLayout) headerView.findViewById(R.id.rl_m_7);
        meatRow8 = (RelativeLayout) headerView.findViewById(R.id.rl_m_8);
        meatRow9 = (RelativeLayout) headerView.findViewById(R.id.rl_m_9);
        meatRow10 = (RelativeLayout) headerView.findViewById(R.id.rl_m_10);
        meatRow11 = (RelativeLayout) headerView.findViewById(R.id.rl_m_11);
        meatRow1.setOnClickListener(this);
        meatRow2.setOnClickListener(this);
        meatRow3.setOnClickListener(this);
        meatRow4.setOnClickListener(this);
        meatRow5.setOnClickListener(this);
        meatRow6.setOnClickListener(this);
        meatRow7.setOnClickListener(this);
        meatRow8.setOnClickListener(this);
        meatRow9.setOnClickListener(this);
        meatRow10.setOnClickListener(this);
        meatRow11.setOnClickListener(this);

        presetLabel1 = (TextView) headerView.findViewById(R.id.rl_set_1);
        presetLabel2 = (TextView) headerView.findViewById(R.id.rl_set_2);
        presetLabel3 = (TextView) headerView.findViewById(R.id.rl_set_3);

        presetLabel1.setOnClickListener(this);
        presetLabel2.setOnClickListener(this);
        presetLabel3.setOnClickListener(this);


        rareLabel1 = (TextView) headerView.findViewById(R.id.meat_rare_1);
        rareLabel2 = (TextView) headerView.findViewById(R.id.meat_rare_2);
        rareLabel3 = (TextView) headerView.findViewById(R.id.meat_rare_3);
        rareLabel4 = (TextView) headerView.findViewById(R.id.meat_rare_4);
        rareLabel5 = (TextView) headerView.findViewById(R.id.meat_rare_5);
        rareLabel6 = (TextView) headerView.findViewById(R.id.meat_rare_6);
        rareLabel7 = (TextView) headerView.findViewById(R.id.meat_rare_7);
        rareLabel8 = (TextView) headerView.findViewById(R.id.meat_rare_8);
        rareLabel9 = (TextView) headerView.findViewById(R.id.meat_rare_9);

        tempLabel1 = (TextView) headerView.findViewById(R.id.meat_temp_1);
        tempLabel2 = (TextView) headerView.findViewById(R.id.meat_temp_2);
        tempLabel3 = (TextView) headerView.findViewById(R.id.meat_temp_3);
        tempLabel4 = (TextView) headerView.findViewById(R.id.meat_temp_4);
        tempLabel5 = (TextView) headerView.findViewById(R.id.meat_temp_5);
        tempLabel6 = (TextView) headerView.findViewById(R.id.meat_temp_6);
        tempLabel7 = (TextView) headerView.findViewById(R.id.meat_temp_7);
        tempLabel8 = (TextView) headerView.findViewById(R.id.meat_temp_8);
        tempLabel9 = (TextView) headerView.findViewById(R.id.meat_temp_9);
        tempLabel10 = (TextView) headerView.findViewById(R.id.meat_temp_10);
        tempLabel11 = (TextView) headerView.findViewById(R.id.meat_temp_11);

        removePresetButton.setOnTouchListener(this);
        popOkButton.setOnTouchListener(this);

        popOkButton.setOnClickListener(this);
        popCancelButton.setOnClickListener(this);

        // Runs while all three row offsets are still 0, so rows 1–3 first show presets 0, 5 and
        // 10. The restore below can then change one of them.
        refreshTempLabels();

        // The header is added with isSelectable false, so it takes no list selection or item
        // clicks. Because it takes position 0, custom rows sit at positions 1 to size.
        meatAdapter = new MeatAdapter();
        footerView.setOnClickListener(new DesiredTempConfirmListener(this));

        meatList.addHeaderView(headerView, null, false);
        meatList.addFooterView(footerView);
        meatList.setAdapter(meatAdapter);

        // A negative meatId means the probe has no meat chosen yet. Preset 0 becomes the default,
        // and probeConfig is filled from it so that pressing set right away has values to send.
        if (meatId < 0) {

            // Requires at least one preset. Row 1 then shows this preset as checked.
            selectedMeat = presetMeats.get(0);

            probeConfig.setTitle((selectedMeat.getName()));
            probeConfig.setDoneness(selectedMeat.getDoneness());
            probeConfig.setPeakTemp(selectedMeat.getTargetTemp());
            probeConfig.setLowTemp(0);
            probeConfig.setMeatType(selectedMeat.getType());


            selectMeat(false, 0);  //false 是否是custom data  meatID选择model条目

        } else {

            // Looks up the custom meat by id. The return only leaves initViews early. If no id
            // matches, selectedMeat stays the empty TempPreset created with the field. The check
            // mark is drawn by getView, because isCustomData is already true.
            if (isCustomData) {
                Log.i(logTag, "setViews: is customdata");
                for (TempPreset meat : customMeats) {
                    if (meat.getId() == meatId) {
                        selectedMeat = meat;
                        return;
                    }
                }
            } else {
                // meatId is used directly as the preset index. The ranges below restore the offset
                // for rows 1–3; for example, meatId 7 gives row2Index 2 and row 2 shows preset 7.
                // Ids 15–22 need no offset.
                selectedMeat = presetMeats.get(meatId);
                if (meatId < 5) {
                    row1Index = meatId;
                    rareLabel1.setText(selectedMeat.getDoneness());
                    tempLabel1.setText(Math.round(selectedMeat.getTargetTemp()) + "\u00b0");
                    Log.i(logTag, "");
                } else if (meatId < 10) {
                    row2Index = meatId - 5;
                    rareLabel2.setText(selectedMeat.getDoneness());
                    tempLabel2.setText(Math.round(selectedMeat.getTargetTemp()) + "\u00b0");
                } else if (meatId < 15) {
                    row3Index = meatId - 10;
                    rareLabel3.setText(selectedMeat.getDoneness());
                    tempLabel3.setText(Math.round(selectedMeat.getTargetTemp()) + "\u00b0");
                }
                selectMeat(false, meatId);
            }
        }

    }

    /**
     * Rows 1–3 show the preset at their base plus offset, and rows 4–11 show fixed presets 15–22.
     * Math.round is applied, so 62.6 is shown as "63°".
     */
    private void refreshTempLabels() {
        tempLabel1.setText(Math.round(presetMeats.get(row1Index + 0).getTargetTemp()) + "\u00b0");
        tempLabel2.setText(Math.round(presetMeats.get(row2Index + 5).getTargetTemp()) + "\u00b0");
        tempLabel3.setText(Math.round(presetMeats.get(row3Index + 10).getTargetTemp()) + "\u00b0");

        tempLabel4.setText(Math.round(presetMeats.get(15).getTargetTemp()) + "\u00b0");
        tempLabel5.setText(Math.round(presetMeats.get(16).getTargetTemp()) + "\u00b0");
        tempLabel6.setText(Math.round(presetMeats.get(17).getTargetTemp()) + "\u00b0");
        tempLabel7.setText(Math.round(presetMeats.get(18).getTargetTemp()) + "\u00b0");
        tempLabel8.setText(Math.round(presetMeats.get(19).getTargetTemp()) + "\u00b0");
        // Range rows show "low~high", with the low temperature as the low end and the target as the high
        // end, for example "60°~70°".
        tempLabel9.setText(Math.round(presetMeats.get(20).getLowTemp()) + "\u00b0~" + Math.round(presetMeats.get(20).getTargetTemp()) + "\u00b0");
        tempLabel10.setText(Math.round(presetMeats.get(21).getLowTemp()) + "\u00b0~" + Math.round(presetMeats.get(21).getTargetTemp()) + "\u00b0");
        tempLabel11.setText(Math.round(presetMeats.get(22).getLowTemp()) + "\u00b0~" + Math.round(presetMeats.get(22).getTargetTemp()) + "\u00b0");

    }

    /**
     * Resets the selection, sets the items, then installs a new DesiredTempWheelListener each time
     * the popup opens.
     */
    private void setupWheel() {
        doneWheel.setSeletion(0);
        doneWheel.setItems(Arrays.asList(DONENESS_NAMES));
        doneWheel.setOnWheelViewListener(new DesiredTempWheelListener(this));

    }

    /**
     * This records the choice in probeConfig's meatId and custom fields, which are the same fields
     * onCreate reads back, and then redraws the check marks.
     */
    final void selectMeat(boolean isCustomData, int meatId) {
        // Stores the choice in the fields first, because updateCheckIcons reads the meatId field
        // instead of the argument. The repo is queried with the id as given, for presets and
        // custom ids alike.
        this.meatId = meatId;
        this.isCustomData = isCustomData;
        meatRowIndex = meatRepo.getMeatType(meatId);

        probeConfig.setCustom(isCustomData);
        probeConfig.setMeatId(this.meatId);

        updateCheckIcons(isCustomData);
    }

    /**
     * Clears all eleven header marks, then for a preset marks the row that owns meatId. For
     * example, meatId 12 falls in 10–14 and checks row 3. For a custom meat the header stays
     * cleared, and the adapter redraw marks the matching list row instead.
     */
    private void updateCheckIcons(boolean isCustomData) {
        checkIcon1.setImageResource(CHECK_ICONS[0]);
        checkIcon2.setImageResource(CHECK_ICONS[0]);
        checkIcon3.setImageResource(CHECK_ICONS[0]);
        checkIcon4.setImageResource(CHECK_ICONS[0]);
        checkIcon5.setImageResource(CHECK_ICONS[0]);
        checkIcon6.setImageResource(CHECK_ICONS[0]);
        checkIcon7.setImageResource(CHECK_ICONS[0]);
        checkIcon8.setImageResource(CHECK_ICONS[0]);
        checkIcon9.setImageResource(CHECK_ICONS[0]);
        checkIcon10.setImageResource(CHECK_ICONS[0]);
        checkIcon11.setImageResource(CHECK_ICONS[0]);

        if (!isCustomData) {
            switch (meatId) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    checkIcon1.setImageResource(CHECK_ICONS[1]);
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    checkIcon2.setImageResource(CHECK_ICONS[1]);
                    break;
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                    checkIcon3.setImageResource(CHECK_ICONS[1]);
                    break;
                case 15:
                    checkIcon4.setImageResource(CHECK_ICONS[1]);
                    break;
                case 16:
                    checkIcon5.setImageResource(CHECK_ICONS[1]);
                    break;
                case 17:
                    checkIcon6.setImageResource(CHECK_ICONS[1]);
                    break;
                case 18:
                    checkIcon7.setImageResource(CHECK_ICONS[1]);
                    break;
                case 19:
                    checkIcon8.setImageResource(CHECK_ICONS[1]);
                    break;
                case 20:
                    checkIcon9.setImageResource(CHECK_ICONS[1]);
                    break;
                case 21:
                    checkIcon10.setImageResource(CHECK_ICONS[1]);
                    break;
                case 22:
                    checkIcon11.setImageResource(CHECK_ICONS[1]);
                    break;
                // Ids outside 0–22, such as -1 after remove, leave every header row unchecked.
                default:
                    break;
            }
        } else {
            // getView reads meatId and isCustomData to place the check mark on the custom row.
            meatAdapter.notifyDataSetChanged();
        }
    }


    //处理主动事件
    @Override
    public void onClick(View v) {
        // A single handler for every clickable view here, chosen by view id. Views from the
        // header, the popups and the activity layout all share it.
        switch (v.getId()) {
            case R.id.de_finish: {
                // Leaves without calling setResult, so changes to probeConfig are not returned on
                // this path.
                finish();
                break;
            }
            case R.id.meat_edit: {
                // Edit is offered only when a meat is selected, since -1 is the meatId written by
                // remove.
                if (meatId != -1) {
                    // BbqThermometer is the Context for this intent. The result is handled by
                    // result code in onActivityResult, not by the request code 0x00.
                    Intent intent = new Intent(thermometer, MeatEditActivity.class);
                    intent.putExtra("meatEntity", selectedMeat);
                    intent.putExtra("unit_flag", fahrenheit);
                    //可以获取data
                    startActivityForResult(intent, 0x00);
                }
                break;
            }

            // Selects whichever of presets 0–4 row 1 currently points at. lowTemp is cleared
            // because these presets have a single target.
            case R.id.rl_m_1: {
                selectMeat(false, row1Index + 0);
                selectedMeat = presetMeats.get(row1Index + 0);

                probeConfig.setTitle(selectedMeat.getName());
                probeConfig.setDoneness(selectedMeat.getDoneness());
                probeConfig.setPeakTemp(selectedMeat.getTargetTemp());
                probeConfig.setMeatType(selectedMeat.getType());
                probeConfig.setLowTemp(0);
                break;
            }
            // Only prepares the values and opens the wheel. The selection changes only when pop_ok
            // is pressed. In Celsius the array is {56, 60, 70, 85}, so rangeStart becomes 56.
            case R.id.rl_set_1: {

                presetTemps[3] = 85;
                if (fahrenheit) {
                    presetTemps = new int[]{133, 140, 158, 185};
                }
                rangeStart = presetTemps[0];
                slotChoice1 = 1;

                showDonenessPopup();
                // Set after the popup is shown. pop_ok runs later on the same UI thread, so it
                // always sees this value.
                pendingSlot = 1;
                break;
            }
            case R.id.rl_m_2: {
                selectMeat(false, row2Index + 5);

                selectedMeat = presetMeats.get(row2Index + 5);
                probeConfig.setTitle(selectedMeat.getName());
                probeConfig.setDoneness(selectedMeat.getDoneness());
                probeConfig.setPeakTemp(selectedMeat.getTargetTemp());
                probeConfig.setMeatType(selectedMeat.getType());
                probeConfig.setLowTemp(0);
                break;
            }
            // Same as row 1, with 77 (171 in Fahrenheit) as the top value.
            case R.id.rl_set_2: {
                presetTemps[3] = 77;
                if (fahrenheit) {
                    presetTemps = new int[]{133, 140, 158, 171};
                }
                rangeStart = presetTemps[0];
                slotChoice2 = 1;
                showDonenessPopup();
                pendingSlot = 2;
                break;
            }
            case R.id.rl_m_3: {
                selectMeat(false, row3Index + 10);

                selectedMeat = presetMeats.get(row3Index + 10);
                probeConfig.setTitle(selectedMeat.getName());
                probeConfig.setDoneness(selectedMeat.getDoneness());
                probeConfig.setPeakTemp(selectedMeat.getTargetTemp());
                probeConfig.setMeatType(selectedMeat.getType());
                probeConfig.setLowTemp(0);
                break;
            }
            // Same values as row 2. pendingSlot 3 sends the OK result to row 3.
            case R.id.rl_set_3: {
                presetTemps[3] = 77;
                if (fahrenheit) {
                    presetTemps = new int[]{133, 140, 158, 171};
                }
                rangeStart = presetTemps[0];
                slotChoice3 = 1;
                showDonenessPopup();

                pendingSlot = 3;
                break;
            }
            // Rows 4–8 map one-to-one to presets 15–19 and have no doneness choice.
            case R.id.rl_m_4: {
                selectMeat(false, 15);
                selectedMeat = presetMeats.get(15);
                probeConfig.setTitle(selectedMeat.getName());
                probeConfig.setDoneness(selectedMeat.getDoneness());
                probeConfig.setPeakTemp(selectedMeat.getTargetTemp());
                probeConfig.setMeatType(selectedMeat.getType());
                probeConfig.setLowTemp(0);
                break;
            }
            case R.id.rl_m_5: {
                selectMeat(false, 16);
                selectedMeat = presetMeats.get(16);
                probeConfig.setTitle(selectedMeat.getName());
                probeConfig.setDoneness(selectedMeat.getDoneness());
                probeConfig.setPeakTemp(selectedMeat.getTargetTemp());
                probeConfig.setMeatType(selectedMeat.getType());
                probeConfig.setLowTemp(0);
                break;
            }
            case R.id.rl_m_6: {
                selectMeat(false, 17);
                selectedMeat = presetMeats.get(17);
                probeConfig.setTitle(selectedMeat.getName());
                probeConfig.setDoneness(selectedMeat.getDoneness());
                probeConfig.setPeakTemp(selectedMeat.getTargetTemp());
                probeConfig.setMeatType(selectedMeat.getType());
                probeConfig.setLowTemp(0);
                break;
            }
            case R.id.rl_m_7: {
                selectMeat(false, 18);
                selectedMeat = presetMeats.get(18);
                probeConfig.setTitle(selectedMeat.getName());
                probeConfig.setDoneness(selectedMeat.getDoneness());
                probeConfig.setPeakTemp(selectedMeat.getTargetTemp());
                probeConfig.setMeatType(selectedMeat.getType());
                probeConfig.setLowTemp(0);
                break;
            }
            case R.id.rl_m_8: {
                selectMeat(false, 19);
                selectedMeat = presetMeats.get(19);
                probeConfig.setTitle(selectedMeat.getName());
                probeConfig.setDoneness(selectedMeat.getDoneness());
                probeConfig.setPeakTemp(selectedMeat.getTargetTemp());
                probeConfig.setMeatType(selectedMeat.getType());
                probeConfig.setLowTemp(0);
                break;
            }
            // Rows 9–11 are the range presets 20–22. They copy both ends of the range into
            // probeConfig.
            case R.id.rl_m_9: {

                selectMeat(false, 20);

                selectedMeat = presetMeats.get(20);
                probeConfig.setTitle(selectedMeat.getName());
                probeConfig.setDoneness(selectedMeat.getDoneness());
                probeConfig.setPeakTemp(selectedMeat.getTargetTemp());
                // Range rows store their low temperature as the lower bound. The
                // single-value rows above clear it to 0 instead.
                probeConfig.setLowTemp(selectedMeat.getLowTemp());
                probeConfig.setMeatType(selectedMeat.getType());
                break;
            }
            case R.id.rl_m_10: {
                selectMeat(false, 21);
                selectedMeat = presetMeats.get(21);
                probeConfig.setTitle(selectedMeat.getName());
                probeConfig.setDoneness(selectedMeat.getDoneness());
                probeConfig.setPeakTemp(selectedMeat.getTargetTemp());
                probeConfig.setLowTemp(selectedMeat.getLowTemp());
                probeConfig.setMeatType(selectedMeat.getType());
                break;
            }
            case R.id.rl_m_11: {
                selectMeat(false, 22);
                selectedMeat = presetMeats.get(22);
                probeConfig.setTitle(selectedMeat.getName());
                probeConfig.setDoneness(selectedMeat.getDoneness());
                probeConfig.setPeakTemp(selectedMeat.getTargetTemp());
                probeConfig.setLowTemp(selectedMeat.getLowTemp());
                probeConfig.setMeatType(selectedMeat.getType());
                break;
            }
            case R.id.tvRemovePreset: {
                // This clears the target, marks the probe inactive with meatId -1, and returns it
                // to the caller with result 0xce. The device is told only while it is connected.
                probeConfig.setActive(false);
                probeConfig.setPeakTemp(0.0f);
                probeConfig.setLowTemp(0.0f);
                probeConfig.setMeatId(-1);
                probeConfig.setMeatType(0);

                // The component is irrelevant for a result intent. It only carries the edited
                // probeConfig back to the caller.
                Intent intent = new Intent(DesiredTempActivity.this, BbqMainActivity.class);
                intent.putExtra("INTENT_DATA_KEY", probeConfig);
                setResult(0xce, intent);

                // Sends the device id probeNumber - 1 together with a fixed hint value 3010 as a
                // short.
                if (!thermometer.isDisconnected()) {
                    Intent intent1 = new Intent("com.example.bbqtemperature.SERVICE_TARGETTEMP");
                    intent1.putExtra("INTENT_DATA_ID", (byte) (probeNumber - 1));
                    intent1.putExtra("INTENT_DATA_HINT", (short) 3010);
                    sendBroadcast(intent1);
                }
                // Clears the stored alarm and repository entry for this probe before finishing.
                clearProbeState();
                finish();
                break;
            }
            // Any non-zero peak marks the probe active. With a zero peak, isActive keeps the value
            // from the intent. An inactive probe sends and returns nothing, but its stored state
            // is still cleared.
            case R.id.tvSetPreset: {

                Log.e("TAG", "这里getTemp为多少" + probeConfig.getPeakTemp());
                if (probeConfig.getPeakTemp() != 0) {
                    probeConfig.setActive(true);
                }

                if (probeConfig.isActive()) {
                    if (!thermometer.isDisconnected()) {
                        Intent intent = new Intent("com.example.bbqtemperature.SERVICE_TARGETTEMP");
                        intent.putExtra("INTENT_DATA_ID", (byte) (probeNumber - 1));

                        // Targets go out as shorts. In Celsius the value is multiplied by 10 and
                        // truncated by the cast, so 62.57 becomes 625. In Fahrenheit, AppUtils2
                        // does the conversion.
                        if (fahrenheit) {

                            intent.putExtra("INTENT_DATA_HINT", (short) AppUtils2.fahrenheitToDecidegrees(probeConfig.getPeakTemp()));
                            Log.e("TAG", (short) AppUtils2.fahrenheitToDecidegrees(probeConfig.getPeakTemp()) + "目标温度");

                        } else {
                            intent.putExtra("INTENT_DATA_HINT", (short) (probeConfig.getPeakTemp() * 10));

                        }

                        //如果为range模型
                        if (probeConfig.getMeatType() == 2) {
                            if (fahrenheit) {

                                intent.putExtra("INTENT_DATA_COUNT", (short) AppUtils2.fahrenheitToDecidegrees(probeConfig.getLowTemp()));

                            } else {
                                intent.putExtra("INTENT_DATA_COUNT", (short) (probeConfig.getLowTemp() * 10));

                            }
                        } else {
                            intent.putExtra("INTENT_DATA_COUNT", (short) 0);
                        }

                        sendBroadcast(intent);


                        // This refresh uses the channel as it is, while the broadcast above uses
                        // channel minus 1.
                        Intent intent2 = new Intent("com.example.bbqtemperature.REFRESH_PROBE_DESIR");
                        intent2.putExtra("INTENT_DATA_ID", (byte) probeConfig.getChannel());
                        sendBroadcast(intent2);

                    }

                    // The result is set whether or not the device is connected, so the caller
                    // always gets the active probe.
                    Intent intent2 = new Intent(DesiredTempActivity.this, BbqMainActivity.class);
                    intent2.putExtra("INTENT_DATA_KEY", probeConfig);
                    setResult(0xce, intent2);
                    // The thermometer is updated only for presets whose meatId is above 7. Lower
                    // ids skip this call.
                    if (probeConfig.getMeatId() > 7) {
                        thermometer.setTemperature(probeNumber - 1, probeConfig.getMeatId());
                    }

                    // Stamps the current time, formatted with Constants.timeFormat, as the probe's
                    // description.
                    probeConfig.setDescription(Constants.timeFormat.format(new Date()));

                }
                clearProbeState();
                finish();

            }
            break;


            // Nulling the reference makes the null checks in onTouchEvent skip it. The rows and
            // probeConfig stay unchanged.
            case R.id.pop_cancle:
                rarePopup.dismiss();
                rarePopup = null;
                break;
            // Only dismisses. The reference is kept, so onTouchEvent checks isShowing.
            case R.id.pop_select_cancel:
                selectPopup.dismiss();
                break;
            // Applies the wheel pick to the row that opened it. For example, pendingSlot 2 and
            // slotChoice2 3 give row2Index 2, so preset 7 is selected and shown in row 2.
            case R.id.pop_ok: {

                switch (pendingSlot) {

                    case 1: {
                        row1Index = slotChoice1 - 1;

                        selectedMeat = presetMeats.get(row1Index + 0);
                        rareLabel1.setText(selectedMeat.getDoneness());
                        tempLabel1.setText(Math.round(selectedMeat.getTargetTemp()) + "\u00b0");
                        selectMeat(false, row1Index + 0);

                        probeConfig.setTitle(selectedMeat.getName());
                        probeConfig.setDoneness(selectedMeat.getDoneness());
                        probeConfig.setPeakTemp(selectedMeat.getTargetTemp());
                        probeConfig.setLowTemp(0);
                        probeConfig.setMeatType(selectedMeat.getType());

                        break;
                    }

                    case 2: {
                        row2Index = slotChoice2 - 1;
                        selectedMeat = presetMeats.get(row2Index + 5);
                        rareLabel2.setText(selectedMeat.getDoneness());
                        tempLabel2.setText(Math.round(selectedMeat.getTargetTemp()) + "\u00b0");
                        selectMeat(false, row2Index + 5);

                        probeConfig.setTitle(selectedMeat.getName());
                        probeConfig.setDoneness(selectedMeat.getDoneness());
                        probeConfig.setPeakTemp(selectedMeat.getTargetTemp());
                        probeConfig.setLowTemp(0);
                        probeConfig.setMeatType(selectedMeat.getType());
                        break;
                    }
                    case 3: {
                        row3Index = slotChoice3 - 1;

                        selectedMeat = presetMeats.get(row3Index + 10);
                        rareLabel3.setText(selectedMeat.getDoneness());
                        tempLabel3.setText(Math.round(selectedMeat.getTargetTemp()) + "\u00b0");
                        selectMeat(false, row3Index + 10);

                        probeConfig.setTitle(selectedMeat.getName());
                        probeConfig.setDoneness(selectedMeat.getDoneness());
                        probeConfig.setPeakTemp(selectedMeat.getTargetTemp());
                        probeConfig.setLowTemp(0);
                        probeConfig.setMeatType(selectedMeat.getType());

                        break;
                    }

                }
                // lowTemp is cleared after the switch, even when pendingSlot matches none of
                // the cases.
                probeConfig.setLowTemp(0);
                rarePopup.dismiss();
                rarePopup = null;

                break;
            }
            // AddMeatActivity gets 1 for a peak meat and 2 for a range meat. A new custom meat
            // comes back as result 0xdd.
            case R.id.rl_peak_check: {
                //选择peak
                Intent intent = new Intent(DesiredTempActivity.this, AddMeatActivity.class);
                intent.putExtra("INTENT_DATA_KEY", 1);
                startActivityForResult(intent, 0xdc);

                selectPopup.dismiss();
                break;
            }
            case R.id.rl_range_check: {
                //选择range
                Intent intent = new Intent(DesiredTempActivity.this, AddMeatActivity.class);
                intent.putExtra("INTENT_DATA_KEY", 2);
                startActivityForResult(intent, 0xdc);

                selectPopup.dismiss();
                break;
            }
        }
    }


    /**
     * Removes this probe's saved alarm and repository entry by probe number. Both set and remove
     * call it before finishing.
     */
    private void clearProbeState() {
        targetStore.delete(probeNumber);
        ProbeRepository.getInstance().clear(probeNumber);
    }

    /**
     * Chooses the branch by resultCode only. 0xdd means a custom meat was added, 0xdf that a meat
     * was edited, and 0xde that one was deleted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //添加自定义meat

        if (resultCode == 0xdd) {
           // The adapter reads this field, so the new list replaces it. In Fahrenheit it is
           // converted the same way loadMeats converts it.
           customMeats = meatRepo.getCustomMeats(); //得到customData

            if (fahrenheit) {
                for (TempPreset meat : customMeats) {
                    meat.setTargetTemp(AppUtils2.celsiusToFahrenheit(meat.getTargetTemp()));
                    meat.setLowTemp(AppUtils2.celsiusToFahrenheit(meat.getLowTemp()));
                }
            }
            Log.e("TAG", "_id>>" + customMeats.size());

            // The last custom meat is taken as the new one and selected.
            TempPreset meat = customMeats.get( customMeats.size() - 1);


            // selectMeat(true, ...) ends in notifyDataSetChanged, which redraws the list with the
            // new meat checked.
            selectMeat(true, meat.getId());

            probeConfig.setTitle(meat.getName());
            probeConfig.setPeakTemp(meat.getTargetTemp());
            probeConfig.setLowTemp(meat.getLowTemp());
            probeConfig.setMeatType(meat.getType());
            // Custom meats have no doneness, so it is cleared.
            probeConfig.setDoneness("");
            // Custom rows sit at positions 1 to size after the header. With 4 custom meats,
            // position 4 is the last one.
            meatList.setSelection((customMeats.size()));
        } else if (resultCode == 0xdf) {
            //更新列表
            selectedMeat = (TempPreset) data.getSerializableExtra("meatEntity");
            loadMeats();
            meatAdapter.notifyDataSetChanged();

            probeConfig.setPeakTemp(selectedMeat.getTargetTemp());
            probeConfig.setLowTemp(selectedMeat.getLowTemp());
            probeConfig.setMeatType(selectedMeat.getType());
            // A preset may have changed, so the header temperatures are redrawn.
            refreshTempLabels();

        } else if (resultCode == 0xde) {
            //delete更新到home
            customMeats = meatRepo.getCustomMeats();
            if (fahrenheit) {
                for (TempPreset meat : customMeats) {
                    meat.setTargetTemp(AppUtils2.celsiusToFahrenheit(meat.getTargetTemp()));
                    meat.setLowTemp(AppUtils2.celsiusToFahrenheit(meat.getLowTemp()));
                }
            }


            if (customMeats.size() > 0) {
                selectMeat(true, customMeats.get(customMeats.size() - 1).getId());
                selectedMeat = customMeats.get(customMeats.size() - 1);
            } else {
                selectMeat(false, presetMeats.size() - 1);
                selectedMeat = presetMeats.get(presetMeats.size() - 1);
            }

            probeConfig.setTitle(selectedMeat.getName());
            probeConfig.setDoneness(selectedMeat.getDoneness());
            probeConfig.setPeakTemp(selectedMeat.getTargetTemp());
            probeConfig.setLowTemp(selectedMeat.getLowTemp());
            probeConfig.setMeatType(selectedMeat.getType());


            meatAdapter.notifyDataSetChanged();
        }

        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Replaces both lists and converts the target and low temperature of each meat in place when
     * Fahrenheit is on. Callers then read the converted values directly.
     */
    private void loadMeats() {

        customMeats = meatRepo.getCustomMeats(); //得到customData
        presetMeats = meatRepo.getMeats();

        if (fahrenheit) {
            for (TempPreset meat : presetMeats) {

                meat.setTargetTemp(AppUtils2.celsiusToFahrenheit(meat.getTargetTemp()));
                meat.setLowTemp(AppUtils2.celsiusToFahrenheit(meat.getLowTemp()));
            }

            for (TempPreset meat : customMeats) {

                meat.setTargetTemp(AppUtils2.celsiusToFahrenheit(meat.getTargetTemp()));
                meat.setLowTemp(AppUtils2.celsiusToFahrenheit(meat.getLowTemp()));
            }
        }

    }

    /**
     * A touch that reaches the activity closes any open popup. The references are kept, so later
     * checks use isShowing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {


        if (rarePopup != null && rarePopup.isShowing()) {
            rarePopup.dismiss();
        }
        if (selectPopup != null && selectPopup.isShowing()) {
            selectPopup.dismiss();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Gives text buttons a pressed color: grey on down and white on up. It is registered only on
     * TextViews, so the cast holds. Returning false lets the click listener still fire.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ((TextView) v).setTextColor(Color.rgb(190, 190, 190));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            ((TextView) v).setTextColor(Color.rgb(255, 255, 255));
        }

        return false;
    }


    /**
     * The list body holds only custom meats; presets live in the header.
     */
    class MeatAdapter extends BaseAdapter {
        /**
         * Rebuilt for each range row drawn.
         */
        StringBuilder labelBuilder = null;

        @Override
        public int getCount() {
            // Follows the current customMeats field, so a replaced list shows after
            // notifyDataSetChanged.
            return DesiredTempActivity.this.customMeats.size();
        }

        @Override
        public Object getItem(int position) {
            return DesiredTempActivity.this.customMeats.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            MeatViewHolder holder;

            // A new row's holder attaches itself as the view tag in its constructor. The line
            // below reads the holder from the tag for both new and recycled rows.
            if (convertView == null) {
                view = View.inflate(getApplicationContext(), R.layout.item_desir, null);
                holder = new MeatViewHolder(view);
            } else {
                view = convertView;
            }

            holder = (MeatViewHolder) view.getTag();

            Log.i(DesiredTempActivity.this.logTag, "getView: id: " + customMeats.get(position).getId() + ", meatId: " + meatId + ", iscustomData: " + isCustomData);

            // Checks the row only in custom mode when its id matches. This is also where
            // selectedMeat is set for a custom selection, as the row is drawn.
            if (isCustomData && customMeats.get(position).getId() == meatId) {
                holder.checkIcon.setImageResource(CHECK_ICONS[1]);
                selectedMeat = customMeats.get(position);
            } else {
                holder.checkIcon.setImageResource(CHECK_ICONS[0]);
            }

            holder.nameText.setText(customMeats.get(position).getName());
            // Type 2 marks a range meat, shown as "low~high". All others show a single target.
            if(customMeats.get(position).getType() == 2) {
                labelBuilder = new StringBuilder();
                // For example, a low of 60.4 and a target of 70.6 are shown as "60°~71°".
                labelBuilder.append(Math.round(customMeats.get(position).getLowTemp()));
                labelBuilder.append("\u00b0~");
                labelBuilder.append(Math.round(customMeats.get(position).getTargetTemp()));
                labelBuilder.append("\u00b0");
                holder.tempText.setText(labelBuilder.toString());
            }else{
                holder.tempText.setText(Math.round(customMeats.get(position).getTargetTemp()) + "\u00b0");
            }

            return view;
        }

        /**
         * Holds a row's three views and stores itself as the row's tag, so recycled rows skip the
         * lookups.
         */
        class MeatViewHolder {

            ImageView checkIcon;
            TextView nameText;
            TextView tempText;

            public MeatViewHolder(View view) {
                checkIcon = (ImageView) view.findViewById(R.id.meat_choose);
                nameText = (TextView) view.findViewById(R.id.meat_name);
                tempText = (TextView) view.findViewById(R.id.meat_temp);
                view.setTag(this);
            }
        }
    }


}
