/*
 * Shows the city picker layout and, right after creation, copies the picker's city string into the
 * shared AppConstants.selectedRegion field.
 */
package com.oblenex.qnb.model.pcenter.activities;

import android.app.Activity;
import android.os.Bundle;

import com.oblenex.qnb.R;
import com.oblenex.qnb.util.AppConstants;

public class AddressCityActivity extends Activity{
	private CityPicker cityPicker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_city);
		
		cityPicker = (CityPicker) findViewById(R.id.citypicker);
		AppConstants.selectedRegion = cityPicker.getCity_string();
	}

}
