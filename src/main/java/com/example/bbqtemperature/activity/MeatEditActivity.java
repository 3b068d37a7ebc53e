/*
 * Edits the high and low alarm temperatures of one preset passed in the "meatEntity" extra, shown
 * in the unit chosen by "unit_flag". The plus and minus buttons change whole-degree fields and
 * their text; save converts them to Celsius when needed, writes them through MeatDao and returns
 * the updated preset with result 223. Presets in group 100 can be deleted, which returns 222,
 * while others offer a reset to the built-in values from MeatDatabaseHelper. Cancel finishes
 * without setting a result.
 */
package com.example.bbqtemperature.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bbqtemperature.db.MeatDao;
import com.example.bbqtemperature.db.MeatDatabaseHelper;
import com.example.bbqtemperature.model.TempPreset;
import com.example.bbqtemperature.util.AppUtils2;
import com.example.bbqtemperature.view.BaseActivity;

import qlnet.com.easybbq.R;

public class MeatEditActivity extends BaseActivity implements View.OnClickListener {

    private MeatDao database;
    private ImageView cancelButton;
    private ImageView saveButton;
    private TextView titleText;
    private TextView highestTempText;
    private TextView lowestTempText;
    private ImageView highestDecreaseButton;
    private ImageView highestIncreaseButton;
    private ImageView lowestDecreaseButton;
    private ImageView lowestIncreaseButton;

    private TextView deleteButton;
    private TextView resetButton;

    /**
     * Replaced by the intent extra in onCreate; the extra must be present, because its getters are
     * called right away.
     */
    private TempPreset meatEntity = new TempPreset();
    private int meatId;
    private int groupId;
    private int alarmMode;
    private boolean unitFlag;
    private int highestTemp = 0;
    private int lowestTemp = 0;
    /**
     * Converted copies of the two temperatures, which save writes to the database.
     */
    private float highestCelsius = 0;
    private float lowestCelsius = 0;

    private LinearLayout lowestLayout;

    private String tag = this.getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meat_edit);
        database = new MeatDao(this);
        cancelButton = (ImageView) findViewById(R.id.ivCancel);
        saveButton = (ImageView) findViewById(R.id.ivSave);
        titleText = (TextView) findViewById(R.id.tvTitle);
        highestTempText = (TextView) findViewById(R.id.tvHighestTemp);
        lowestTempText = (TextView) findViewById(R.id.tvLowestTemp);
        deleteButton = (TextView) findViewById(R.id.tvDelete);
        resetButton = (TextView) findViewById(R.id.tvReset);
        highestDecreaseButton = (ImageView) findViewById(R.id.ivHighestDecrease);
        highestIncreaseButton = (ImageView) findViewById(R.id.ivHighestIncrease);
        lowestDecreaseButton = (ImageView) findViewById(R.id.ivLowestDecrease);
        lowestIncreaseButton = (ImageView) findViewById(R.id.ivLowestIncrease);
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        lowestLayout = (LinearLayout) findViewById(R.id.llLowest);
        highestDecreaseButton.setOnClickListener(this);
        highestIncreaseButton.setOnClickListener(this);
        lowestDecreaseButton.setOnClickListener(this);
        lowestIncreaseButton.setOnClickListener(this);
        meatEntity = (TempPreset) getIntent().getSerializableExtra("meatEntity");
        // Defaults to false when absent, and then save stores the values unchanged.
        unitFlag = getIntent().getBooleanExtra("unit_flag", false);

        meatId = meatEntity.getId();
        groupId = meatEntity.getGroupId();
        alarmMode = meatEntity.getType();
        // The steppers work in whole degrees, so the preset's values are rounded: 63.5 becomes 64.
        highestTemp = Math.round(meatEntity.getTargetTemp());
        lowestTemp = Math.round(meatEntity.getLowTemp());
        titleText.setText(meatEntity.getName() + " " + meatEntity.getDoneness() + "[edit]");
        highestTempText.setText(highestTemp + "°");
        lowestTempText.setText(lowestTemp + "°");
        // Group 100 decides both which button is shown here and the last argument passed to
        // updateMeatTemps on save.
        if (groupId == 100) {
            deleteButton.setVisibility(View.VISIBLE);
            resetButton.setVisibility(View.GONE);
        } else {
            resetButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        }
        // Only mode 2 shows the low row; in other modes it keeps the visibility set in the layout.
        if (alarmMode == 2) {// 有闹钟，则显示最低温度
            lowestLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCancel:
                finish();
                break;
            case R.id.tvDelete:
                Log.i("click", "tvdelete");
                database.deleteCustomMeat(meatId);
                // The preset is deleted in the database before returning, and result 222 carries
                // no data.
                setResult(222, new Intent());
                finish();
                break;
            case R.id.tvReset:
                resetToPreset();
                break;
            case R.id.ivSave:
                Log.i("click", "click");
                // In mode 2, a high value that is not above the low one is refused: nothing is
                // saved and the screen stays open. For example, high 60 with low 60 stops here.
                if (alarmMode == 2 && highestTemp <= lowestTemp) {
                    Log.i("click", "ivSave show wrong");
                    break;
                }
                // Fahrenheit input is converted before storage; with unitFlag false the
                // whole-degree values are stored as they are.
                if (unitFlag) {
                    highestCelsius = AppUtils2.fahrenheitToCelsius(highestTemp);
                    lowestCelsius = AppUtils2.fahrenheitToCelsius(lowestTemp);
                } else {
                    highestCelsius = highestTemp;
                    lowestCelsius = lowestTemp;
                }
                database.updateMeatTemps(meatId, lowestCelsius, highestCelsius, groupId == 100);
                Log.e(tag, "update temp: " + highestCelsius);
                Intent data = new Intent();
                // The returned preset keeps the displayed unit rather than the converted values,
                // so the caller receives what the user saw.
                meatEntity.setTargetTemp(highestTemp);
                meatEntity.setLowTemp(lowestTemp);
                data.putExtra("meatEntity", meatEntity);
                setResult(223, data);
                finish();
                break;

            case R.id.ivHighestDecrease:
                Log.i(tag, "highest: " + highestTemp);
                Log.i(tag, "lowest: " + lowestTemp);
                // The high value drops only while it is at least 2 above the low one, so the gap
                // never falls below 1 this way: 60 and 58 become 59 and 58, while 59 and 58 stay
                // unchanged. Raising the low value uses the same test.
                if (highestTemp - lowestTemp > 1) {
                    highestTempText.setText((--highestTemp) + "°");
                }
                break;
            case R.id.ivHighestIncrease:
                // Raising the high value or lowering the low value has no limit.
                highestTempText.setText((++highestTemp) + "°");
                break;
            case R.id.ivLowestDecrease:
                lowestTempText.setText((--lowestTemp) + "°");
                break;
            case R.id.ivLowestIncrease:
                if (highestTemp - lowestTemp > 1) {
                    lowestTempText.setText((++lowestTemp) + "°");
                }
                break;
        }
    }

    private void resetToPreset() {
        // meatId is a 1-based row in meatTemps, with column 0 as the high value and column 1 as
        // the low value, both read as Celsius; meatId 3 uses row 2. Ids past the table length only
        // log.
        if (meatId <= MeatDatabaseHelper.meatTemps.length) {
            if (unitFlag) {
                highestTemp = Math.round(AppUtils2.celsiusToFahrenheit(MeatDatabaseHelper.meatTemps[meatId - 1][0]));
                lowestTemp = Math.round(AppUtils2.celsiusToFahrenheit(MeatDatabaseHelper.meatTemps[meatId - 1][1]));
            } else {
                highestTemp = Math.round(MeatDatabaseHelper.meatTemps[meatId - 1][0]);
                lowestTemp = Math.round(MeatDatabaseHelper.meatTemps[meatId - 1][1]);
            }
            // Only the fields and the text change; nothing is stored until save.
            highestTempText.setText(highestTemp + "°");
            lowestTempText.setText(lowestTemp + "°");
        } else {
            Log.e(tag, "onClick: oom");
        }
    }

}
