/*
 * Shows the city_picker layout and binds to BluetoothLeService as soon as the activity is created.
 * BIND_AUTO_CREATE starts the service if it is not already running, and both connection callbacks
 * only write an info log without keeping the returned binder.
 */
package com.oblenex.qnb.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.oblenex.qnb.R;
import com.oblenex.qnb.model.more.frament.BluetoothLeService;

public class TestActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_picker);
		bindService(new Intent(this,BluetoothLeService.class), serviceConnection, Context.BIND_AUTO_CREATE);	
	}
	
    /**
     * As a field initializer this runs during construction, so it is already set when onCreate
     * passes it to bindService.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
    	
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			Logger.info(">>>>>>", "Unable to initialize Bluetooth");
		}
		
		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			Logger.info(">>>>>>", "Unable to connected");
		}
    };

}
