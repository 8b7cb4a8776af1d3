/*
 * Hosts NoiseFragment on the cropped and original images kept in the app's temp folder. onCreate
 * decodes the crop and origin bin files bounded by 800 by 800, scales both to 95 percent of the
 * window width and shows the fragment. onDestroy deletes those two files and a temporary jpg, so
 * they do not outlast this screen.
 */
package com.calbetia.noise.background;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.imagepick.BitmapUtils;
import com.cyrilio.fragment.NoiseFragment;
import com.utils.LayoutUtils;
import com.utils.SaveImage;

import java.io.File;

public class NoiseGLActivity extends FragmentActivity {
	Fragment currentFragment;
	public Bitmap croppedBmp, originalBmp;
	public MApplication mApplication;
	Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		LayoutUtils.setContext(this);

		activity = this;
		mApplication = (MApplication)getApplication();
		mApplication.initFullpage(activity);

		String folderName = getString(R.string.temp_folder_name);
		final int screenWidth = LayoutUtils.getWindowWidth() * 95 / 100;
		String croppedPath = SaveImage.getFilePath(activity, "crop", "bin", folderName);
		String originPath = SaveImage.getFilePath(activity, "origin", "bin", folderName);
		
		// Both images go through the same decode and scale, so they end up the same width; a 720
		// pixel window gives 720 * 95 / 100 = 684.
		croppedBmp = BitmapUtils.decodeSampledBitmapFromFile(croppedPath, 800, 800);
		originalBmp = BitmapUtils.decodeSampledBitmapFromFile(originPath, 800, 800);
		originalBmp = BitmapUtils.scaleBitmapWidth(originalBmp, screenWidth);
		croppedBmp = BitmapUtils.scaleBitmapWidth(croppedBmp, screenWidth);
		
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		changeScreen(new NoiseFragment(), fragmentTransaction, "mainFragment");
	}

	public void changeScreen(Fragment fragment, FragmentTransaction transaction, String tag){
		currentFragment = fragment;
		transaction.replace(R.id.container, fragment, tag)
		.commit();
	}
	
	@Override
	public void onBackPressed() {
		// The interstitial is requested first, then the default back handling runs.
		mApplication.showFullpage();
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Paths are rebuilt the same way as in onCreate, so the same files are found and removed.
		String folderName = getString(R.string.temp_folder_name);
		String croppedPath = SaveImage.getFilePath(activity, "crop", "bin", folderName);
		String originPath = SaveImage.getFilePath(activity, "origin", "bin", folderName);
		File croppedBin = new File(croppedPath);
		if(croppedBin.exists()) {
			croppedBin.delete();
		}
		
		File originBin = new File(originPath);
		if(originBin.exists()) {
			originBin.delete();
		}
		
		// The jpg sits in the folder named temp rather than the configured temp folder, named by
		// the file_name resource.
		String tempPath = SaveImage.getFilePath(activity, getString(R.string.file_name), "jpg", "temp");
		File tempJpg = new File(tempPath);
		if(tempJpg.exists()) {
			tempJpg.delete();
		}
	}
}
