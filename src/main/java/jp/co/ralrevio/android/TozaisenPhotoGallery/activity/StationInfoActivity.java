/*
 * Shows the title and text of one station. The index comes from the "markerStationCoverID" extra
 * and selects the entries in the station_title02 and station_text02 arrays. The close button and
 * the Back key both call gotoRouteMap. That method hands the same index to RouteMapActivity as
 * "moveNumber" and finishes this screen.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.ralrevio.android.TozaisenPhotoGallery.R;
import jp.co.ralrevio.android.TozaisenPhotoGallery.core.BaseActivity;

public class StationInfoActivity extends BaseActivity {
	
	static final int ACTIVITY_ROOT_LIST = 0;
	
	private int mContentIndex;
	
	private TextView mStationTitle;	
	private TextView mStationText;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stationinfo);
        
		baseLayout = (RelativeLayout)findViewById(R.id.RelativeLayout); 
		mBackButton = (Button)findViewById(R.id.closeButton);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
				public void onClick(View v) {
					gotoRouteMap();
				}
		});

		//アクティビティ開始時に渡された値を取得する
		Bundle extras = getIntent().getExtras();
		// Callers must start this screen with extras. A missing key reads as 0, the first station,
		// and the index must be valid in both string arrays.
		mContentIndex = extras.getInt("markerStationCoverID");
        mStationTitle = (TextView)findViewById(R.id.stationInfoTitle);
        mStationTitle.setText(getResources().getStringArray(R.array.station_title02)[mContentIndex]);
        mStationTitle.setTypeface(mTypefaceGarageGothic);
        mStationText = (TextView)findViewById(R.id.stationinfo_text);
        mStationText.setText(getResources().getStringArray(R.array.station_text02)[mContentIndex]);
    }
	
    /**
     * 端末の「戻る」キーのタップを検知する
     */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
		    // 「戻る」キーをタップした時の処理
			gotoRouteMap();
            // Back is handled entirely by gotoRouteMap. super is skipped for this key, so the
            // default Back action does not run as well.
            return false;
        }
	        return super.onKeyDown(keyCode, event);
   	}
 
	private void gotoRouteMap() {
		Bundle moveMapData = new Bundle();
		// The index received on launch is sent back unchanged, so RouteMapActivity gets the
		// station that was being shown.
		moveMapData.putInt("moveNumber", mContentIndex);	/*駅情報画面Activity→RouteMapActivityを呼び出す。*/

		Intent intent = new Intent(getApplicationContext(), RouteMapActivity.class);
		intent.putExtras(moveMapData);

		startActivity(intent);
		
		this.finish();
	    System.gc();
	}
}
