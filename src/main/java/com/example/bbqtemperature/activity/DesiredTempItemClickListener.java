package com.example.bbqtemperature.activity;

import android.view.View;
import android.widget.AdapterView;

class DesiredTempItemClickListener implements AdapterView.OnItemClickListener {
	final DesiredTempActivity activity;

	DesiredTempItemClickListener(DesiredTempActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// List positions run one ahead of customMeats indexes, so position 3 selects item 2.
		// Position 0 has no entry in the list here.
		activity.selectedMeat = activity.customMeats.get(position-1);
		activity.selectMeat(true, activity.selectedMeat.getId());

		// Copies the selected preset into probeConfig: low temperature, doneness and
		// type go to the probe's low temperature, doneness and meat type.
		activity.probeConfig.setTitle(activity.selectedMeat.getName());
		//将温度设置到用户自定义
		activity.probeConfig.setPeakTemp(activity.selectedMeat.getTargetTemp());
		activity.probeConfig.setLowTemp(activity.selectedMeat.getLowTemp());
		activity.probeConfig.setDoneness(activity.selectedMeat.getDoneness());
		activity.probeConfig.setMeatType(activity.selectedMeat.getType());
	}

}
