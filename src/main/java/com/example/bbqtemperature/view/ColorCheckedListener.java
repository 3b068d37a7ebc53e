/*
 * Keeps a ColorSelectDialog's selectedIndex in step with its radio group by mapping the ids radio0
 * to radio5 onto the indexes 0 to 5.
 */
package com.example.bbqtemperature.view;

import android.util.Log;
import android.widget.RadioGroup;

import qlnet.com.easybbq.R;

class ColorCheckedListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * Writes go straight into the dialog's package-private field, so getSelectedIndex shows the
     * latest check at once.
     */
    final ColorSelectDialog dialog ;

    ColorCheckedListener(ColorSelectDialog dialog1){
        dialog = dialog1 ;
    }

    @Override
    public void onCheckedChanged(RadioGroup view, int checkedId) {
        switch (checkedId) {
            case R.id.radio0:
                Log.e("TAG", "选中了第一个吗");
                dialog.selectedIndex = 0;
                break;
            case R.id.radio1:
                dialog.selectedIndex = 1;
                break;
            case R.id.radio2:
                dialog.selectedIndex = 2;
                break;
            case R.id.radio3:
                dialog.selectedIndex = 3;
                break;
            case R.id.radio4:
                dialog.selectedIndex = 4;
                break;
            case R.id.radio5:
                dialog.selectedIndex = 5;
                break;
            // An unknown id leaves the previous index as it was.
            default:
                break;
        }
    }
}
