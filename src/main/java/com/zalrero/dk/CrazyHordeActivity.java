package com.zalrero.dk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import com.base.RelayNative;

/**
 * The launcher activity and the singleton that PlatformAdapter and ResourceCopy go through.
 */
public class CrazyHordeActivity extends Activity
{
	private static CrazyHordeActivity mInstance;
	public GLSurfaceView mGameView;
	private ProgressDialog mLoading;

	static public CrazyHordeActivity GetInstance()
	{
		return mInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mInstance = this;
		mGameView = new GameView(this);
		setContentView(mGameView);
		PlatformAdapter.Init();
		String strApkPath = getApplicationInfo().sourceDir;
		String strDstPath = new File(Environment.getExternalStorageDirectory(), ".zalrero_dk").getPath();
		ResourceCopy.CheckVersion(strApkPath, strDstPath, ResourceCopy.GetApkVersion(strApkPath));
		mLoading.dismiss();
		PlatformAdapter.Login();
	}

	public void showLoading(String strMessage)
	{
		mLoading = ProgressDialog.show(this, null, strMessage);
	}

	public void onHintBox(int nType)
	{
		if (nType == 1)
			new AlertDialog.Builder(this).setMessage(R.string.hint_login_failed)
					.setPositiveButton(android.R.string.ok, null).show();
	}

	/**
	 * The game view: hands its touches to VersionedScaleDetector and each scale report to the game
	 * on its own thread. The drawing itself is the native engine's, which this Java side does not
	 * hold, so the renderer's methods are empty.
	 */
	static class GameView extends GLSurfaceView implements GLSurfaceView.Renderer,
			VersionedScaleDetector.IMyScaleEventListener
	{
		private final VersionedScaleDetector mScaleDetector = VersionedScaleDetector.newInstance(this);

		GameView(Context context)
		{
			super(context);
			setRenderer(this);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			return mScaleDetector.onTouchEvent(event);
		}

		public void onScale(final float originX, final float originY, final long time, final float scale)
		{
			queueEvent(new Runnable() {
				public void run() {
					RelayNative.OnScale(originX, originY, time, scale);
				}
			});
		}

		public void onSurfaceCreated(GL10 gl, EGLConfig config) {}
		public void onSurfaceChanged(GL10 gl, int width, int height) {}
		public void onDrawFrame(GL10 gl) {}
	}
}
