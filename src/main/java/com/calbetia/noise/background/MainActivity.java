/*
 * Entry screen that starts either from a shared image or from the start screen. When launched with
 * ACTION_SEND and a stream extra, it decodes the shared image into originalBmp, first from a
 * resolved file path bounded by 800 by 800, otherwise straight from the content stream. A non-null
 * bitmap is scaled to 95 percent of the window width and CropFragment is shown, otherwise
 * StartFragment. Every screen change goes through changeScreen, which records currentFragment so
 * onBackPressed can choose between going back to cropping and showing the interstitial with an
 * exit dialog.
 */
package com.calbetia.noise.background;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.imagepick.BitmapUtils;
import com.imagepick.GetUriPath;
import com.cyrilio.fragment.CropFragment;
import com.cyrilio.fragment.NoiseFragment;
import com.cyrilio.fragment.StartFragment;
import com.utils.Debug;
import com.utils.LayoutUtils;

import java.io.InputStream;

import org.ankit.perfectdialog.EasyCustomDialog;
import org.ankit.perfectdialog.EasyCustomDialogListener;

public class MainActivity extends FragmentActivity {
	Fragment currentFragment;
	public Bitmap croppedBmp, originalBmp;
	public MApplication mApplication;
	Activity activity;

	boolean isDebug = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		Debug.isDebug = isDebug;
		
		// LayoutUtils needs the context before getWindowWidth is called further down.
		LayoutUtils.setContext(this);

		activity = this;
		mApplication = (MApplication)getApplication();
		// Loading starts here so an interstitial may be ready by the time back is pressed.
		mApplication.initFullpage(activity);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		
		if (Intent.ACTION_SEND.equals(intent.getAction())) {
		    if (extras.containsKey(Intent.EXTRA_STREAM)) {
		    	try {
		    		Uri returnUri = extras.getParcelable(Intent.EXTRA_STREAM);
		    		try {
		    			String path = GetUriPath.getRealPathFromURI(activity, returnUri);

		    			originalBmp = BitmapUtils.decodeSampledBitmapFromFile(path, 800, 800);
		    		} catch (Exception e) {
		    			// Fall back to reading the shared content directly
		    			try {
		    				// Reached when the path lookup or the sampled decode throws; this
		    				// decode is not bounded to 800 by 800.
		    				BitmapFactory.Options options = new BitmapFactory.Options();
		    				InputStream in = activity.getContentResolver().openInputStream(returnUri);
		    				originalBmp = BitmapFactory.decodeStream(in, null, options);
		    				in.close();
		    			} catch (Exception ed) {
		    				ed.printStackTrace();
		    			}
		    		}
		    	} catch (Exception e) {
		    		Log.e(getClass().getName(), e.toString());
		    	}
		    	
		    } else if (extras.containsKey(Intent.EXTRA_TEXT)) {
		       
		    }
		}
		
		// Null when the intent was not a share, carried no stream, or both decodes failed.
		if(originalBmp == null) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			changeScreen(new StartFragment(), fragmentTransaction, "mainFragment");
			return;
		}
		
		// Multiplying before dividing keeps integer precision: a 1080 pixel window gives 1080 * 95
		// / 100 = 1026, whereas 95 / 100 alone would be 0.
		final int screenWidth = LayoutUtils.getWindowWidth() * 95 / 100;
		originalBmp = BitmapUtils.scaleBitmapWidth(originalBmp, screenWidth);
		
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		changeScreen(new CropFragment(), fragmentTransaction, "mainFragment");
	}

	public void setMainFragment() {
		StartFragment mainFragment = new StartFragment();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave);
		
		changeScreen(mainFragment, fragmentTransaction, "mainFragment");
	}
	
	public void changeScreen(Fragment fragment, FragmentTransaction transaction, String tag){
		// Recorded before the commit so onBackPressed sees the new screen at once, even though the
		// commit itself is applied asynchronously.
		currentFragment = fragment;
		transaction.replace(R.id.container, fragment, tag)
		.commit();
	}
	
	@Override
	public void onBackPressed() {
		if(currentFragment instanceof CropFragment){
			CropFragment frag = (CropFragment)currentFragment;
			frag.onBack();
			
			mApplication.showFullpage();
		} else if(currentFragment instanceof NoiseFragment){
			// Back from the noise screen returns to a fresh crop screen instead of leaving the
			// activity.
			CropFragment cropFragment = new CropFragment();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave);
			changeScreen(cropFragment, fragmentTransaction, "rectCropFragment");
			
			mApplication.showFullpage();
		} else {
			mApplication.showFullpage();
			// Only the Yes button finishes the activity; No leaves it open, and
			// super.onBackPressed is never called, so back alone never closes this screen.
			new EasyCustomDialog.Builder(this, "Do you really want to exit?")
                    .setHeader("Alert!!").setPositiveBtnText("Yes")
                    .setNegativeBtnText("No")
                    .onConfirm(new EasyCustomDialogListener() {
                        @Override
                        public void execute() {
                        	finish();
                        }
                    }).onCancel(new EasyCustomDialogListener() {
                        @Override
                        public void execute() {

                        }
                    })
                    .build();
		}
	}
}
