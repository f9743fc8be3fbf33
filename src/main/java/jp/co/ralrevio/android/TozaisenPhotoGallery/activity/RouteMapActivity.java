/*
 * Shows the route's spots as markers joined by a line on a map, and steps through them with the
 * left and right buttons or marker taps, highlighting the current marker, moving the camera to it
 * and toggling a popup with its number and route text. Spot data comes from four parallel string
 * array resources loaded together on first use, and markers are created lazily in the same order,
 * so markerNum indexes the arrays and markerList alike. onCreate highlights the starting marker,
 * moves the camera after one delay and opens the popup after a second. A local broadcast finishes
 * the screen; onDestroy unregisters it.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

import jp.co.ralrevio.android.TozaisenPhotoGallery.R;
import jp.co.ralrevio.android.TozaisenPhotoGallery.common.Constants;
import jp.co.ralrevio.android.TozaisenPhotoGallery.common.DataManager;
import jp.co.ralrevio.android.TozaisenPhotoGallery.common.Logger;
import jp.co.ralrevio.android.TozaisenPhotoGallery.core.BaseActivity;

public class RouteMapActivity extends BaseActivity {

	/**
	 * アクティビティ名
	 */
	private static final String TAG = "RouteMapActivity";

	// ポップアップウィンドウ
	private PopupWindow popupWindow;

	// ポップアップウィンドウのビュー
	private View popupView;

	// マップ
	MapFragment mapFragment;
	private GoogleMap googleMap;

	// Buttons
	private Button mRightButton;
	private Button mLeftButton;
	private Button mStationListButton;

	// マーカー（通常）
	BitmapDescriptor spotIcon;
	// マーカー（通常）・アクティブ
	BitmapDescriptor spotIcon_on;
	// マーカー（スペシャル）
	BitmapDescriptor spotIcon_s;
	// マーカー（スペシャル）・アクティブ
	BitmapDescriptor spotIcon_s_on;
	// マーカーの番号
	private int markerNum = Constants.ROUTE_MAP_MARKER_INIT_INDEX;
	/**
	 * Marker i was built from entry i of each string array. The list is filled on first access
	 * through getMarkerList, which needs the map to be available.
	 */
	private ArrayList<Marker> markerList = null;
	/**
	 * Route line points, parsed once from the line resource as "lat,lng" pairs.
	 */
	private ArrayList<LatLng> lineSpots = null;

	// 番号とルートのリスト
	String[] numberArray, rootArray;
	// GPSのリスト
	String[] gpsArray;
	// スポット区分のリスト
	String[] spotKbnArray;

	/**
	 * While true, the button and marker-tap handlers ignore input. onCreate leaves it true until
	 * the delayed first camera move clears it, so input before the camera reaches the starting
	 * marker is dropped.
	 */
	private boolean isMoving = false;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// closePopupWindow tolerates a null popup, so this is harmless if initPopup never ran.
		closePopupWindow(popupWindow);
		// Paired with the registration in onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mRouteMapFinishRequest);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_routemap);

		// データマネージャのインスタンスを取得
		DataManager mgr = DataManager.getInstance();

		// Lets other screens close this map by sending this local broadcast.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mRouteMapFinishRequest,
				new IntentFilter(Constants.BLOADCAST_RECEIVER_ROUTE_MAP_FINISH_REQUEST));

		// baseLayout must be set before initPopup, which builds the PopupWindow from it; popups
		// are later anchored to it.
		baseLayout = (RelativeLayout) findViewById(R.id.RelativeLayout);
		// 子駅ポップアップの初期化
		initPopup();

		// マーカーのアイコン設定
		Bitmap bitmap_s = BitmapFactory.decodeResource(getResources(),
				R.drawable.a06_route_map_st_marker);
		// Special-spot icons use 30 by 43 and normal icons 27 by 35, each passed through mgr.dip.
		// Each active variant matches its inactive size, so swapping icons keeps the marker size.
		// All four descriptors must exist before mapInit creates the markers.
		Bitmap map_marker_s_m = Bitmap.createScaledBitmap(bitmap_s,
				mgr.dip(30), mgr.dip(43), false);
		spotIcon_s = BitmapDescriptorFactory.fromBitmap(map_marker_s_m);

		Bitmap bitmap_s_on = BitmapFactory.decodeResource(getResources(),
				R.drawable.a06_route_map_st_marker_on);
		Bitmap map_marker_s_m_on = Bitmap.createScaledBitmap(bitmap_s_on,
				mgr.dip(30), mgr.dip(43), false);
		spotIcon_s_on = BitmapDescriptorFactory.fromBitmap(map_marker_s_m_on);

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.a06_route_map_marker);
		Bitmap map_marker_m = Bitmap.createScaledBitmap(bitmap, mgr.dip(27),
				mgr.dip(35), false);

		spotIcon = BitmapDescriptorFactory.fromBitmap(map_marker_m);

		Bitmap bitmap_on = BitmapFactory.decodeResource(getResources(),
				R.drawable.a06_route_map_marker_on);
		Bitmap map_marker_m_on = Bitmap.createScaledBitmap(bitmap_on,
				mgr.dip(27), mgr.dip(35), false);

		spotIcon_on = BitmapDescriptorFactory.fromBitmap(map_marker_m_on);

		// Buttons
		mRightButton = (Button) findViewById(R.id.rightButton);
		mLeftButton = (Button) findViewById(R.id.leftButton);
		mStationListButton = (Button) findViewById(R.id.stationListButton);
		mMenuButton = (Button) findViewById(R.id.menuButton);

		//メニューボタン
		mMenuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// メニューポップアップを表示
				openPopupButton(Constants.ID_SCENE_ROUTE_MAP, false);
			}
		});

		// 駅の一覧
		mStationListButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(),
						StationListActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_bottom_ealry,
						R.anim.slide_no_move);

			}
		});

		// デクリメント
		mLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Steps back one marker, wrapping at the start: with 30 markers, index 0 becomes
				// 29. The old marker is restored, the new one highlighted, the camera animated and
				// the popup toggled.
				if (isMoving == false) {
					isMoving = true;
					Logger.debug(TAG, "current markerNum = " + markerNum);
					int currentNo = markerNum;
					if (markerNum == 0) {
						markerNum = getMarkerList().size()-1;
					} else {
						markerNum--;
					}
					Logger.debug(TAG, "next markerNum = " + markerNum);
					iconOn(currentNo, markerNum);
					LatLng markerPosition =  getMarkerList().get(markerNum).getPosition();
					moveWestEast(true, markerPosition);
					openStationCirclePopup(markerNum);
					isMoving = false;
				}

			}
		});

		// インクリメント
		mRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isMoving == false) {
					isMoving = true;
					Logger.debug(TAG, "current markerNum = " + markerNum);
					int currentNo = markerNum;
					// Steps forward one marker, wrapping at the end: with 30 markers, index 29
					// becomes 0.
					if (markerNum == getMarkerList().size() - 1) {
						markerNum = 0;
					} else {
						markerNum++;
					}
					Logger.debug(TAG, "next markerNum = " + markerNum);
					iconOn(currentNo, markerNum);
					LatLng markerPosition =  getMarkerList().get(markerNum).getPosition();
					moveWestEast(true, markerPosition);
					openStationCirclePopup(markerNum);
					isMoving = false;
				}

			}

		});
		

		// Keeps the default index so iconOn can return that marker to its normal icon if the
		// intent picks another start.
		int currentNo = markerNum;
		// インテントを取得（ボタン番号）
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The caller's starting marker; a Bundle without this key yields 0.
			markerNum = extras.getInt("moveNumber");
		}

		if (savedInstanceState == null) {
			try {
				// Retaining the fragment keeps the map, with its markers and line, across
				// recreation, so mapInit runs only on first creation. Any exception from setup is
				// printed and the screen continues.
				getMapFragment().setRetainInstance(true);
				mapInit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The retained map keeps its markers and line, but its tap handler is the old activity's.
			touchMarker();
		}
		isMoving = true;
		// Resets the default marker and highlights the starting one; markers are created here if
		// mapInit did not already create them.
		iconOn(currentNo, markerNum);
		setDelayMoveMap(markerNum);
	}

	private void setDelayMoveMap(final int moveNum) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// With the same index on both sides, iconOn leaves this marker highlighted.
				// moveNum was captured when the move was scheduled.
				iconOn(moveNum, moveNum);
				LatLng markerPosition = getMarkerList().get(moveNum).getPosition();
				moveWestEast(true, markerPosition);
				isMoving = false;
				// The popup delay starts only after the camera move has begun.
				setDelayOpenCover();
			}
		}, Constants.ROUTE_MAP_MOVE_DELAY_FOR_MENU);
	}

	private void setDelayOpenCover() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Reads markerNum when it runs rather than capturing it, so a move made during the
				// delay decides which popup opens. A screen already left, or whose window is gone, opens none.
				if (!isFinishing() && baseLayout.getWindowToken() != null) {
					openStationCirclePopup(markerNum);
				}
			}
		}, Constants.ROUTE_MAP_COVER_DELAY_FOR_MENU);
	}

	/**
	 * The camera targets the marker's latitude plus ROUTE_MAP_MOVE_ADJUST, so the marker sits off
	 * centre. getInitCameraPosition uses the same offset and the same 15.5 zoom. With isAnimate
	 * false the camera jumps instead; every caller here passes true.
	 */
	private void moveWestEast(boolean isAnimate, LatLng currentLatLng) {
		LatLng position = new LatLng(currentLatLng.latitude + Constants.ROUTE_MAP_MOVE_ADJUST,
				currentLatLng.longitude);
		CameraUpdate cameraPos = CameraUpdateFactory
				.newCameraPosition(new CameraPosition.Builder()
						.target(position).zoom(15.5F)
						.build());
		if (isAnimate) {
			getGoogleMap().animateCamera(cameraPos, Constants.ROUTE_MAP_MOVE_DURATION, null);
		} else {
			getGoogleMap().moveCamera(cameraPos);
		}
	}

	/**
	 * 地図の初期化
	 */
	private void mapInit() {
		// Settings, then the camera, which builds the markers through getInitCameraPosition, then
		// the tap listener, then the line. The icons set up in onCreate must already exist at this
		// point.
		googleMapSetting();

		// 地図を設定
		getGoogleMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
		// 地図のカメラを設定
		CameraPosition camerapos = getInitCameraPosition();
		getGoogleMap().moveCamera(CameraUpdateFactory.newCameraPosition(camerapos));
		// 現在地表示を有効にする
		getGoogleMap().setMyLocationEnabled(true);
		getGoogleMap().setIndoorEnabled(false);

		// マーカーの初期化
		getMarkerList();
		// タッチ処理設定
		touchMarker();
		// ポリラインの設定
		PolylineOptions polyLineOptions = new PolylineOptions();
		// Line points are drawn in the order of the line resource.
		polyLineOptions.addAll(getLineSpots());
		polyLineOptions.color(Constants.ROUTE_MAP_LINE_COLOR);
		polyLineOptions.width(Constants.ROUTE_MAP_LINE_WIDTH);
		polyLineOptions.geodesic(true);
		getGoogleMap().addPolyline(polyLineOptions);
	}

	private void googleMapSetting() {
		// Gestures are enabled as a group first, then rotation is switched off. Reversing the
		// order would re-enable rotation.
		UiSettings uiSettings = getGoogleMap().getUiSettings();
		uiSettings.setCompassEnabled(false);
		uiSettings.setMyLocationButtonEnabled(false);
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setAllGesturesEnabled(true);
		uiSettings.setRotateGesturesEnabled(false);
		uiSettings.setScrollGesturesEnabled(true);
		uiSettings.setTiltGesturesEnabled(true);
		uiSettings.setZoomGesturesEnabled(true);
	}

	/**
	 * Binds a marker tap to the same flow as the buttons. Each marker's title is its numberArray
	 * entry, read as a 1-based index: title "5" selects index 4. A non-numeric title makes
	 * parseInt throw.
	 */
	private void touchMarker() {
		getGoogleMap().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {
				if (isMoving == false) {
					isMoving = true;
					int currentNo = markerNum;
					String number = marker.getTitle();
					markerNum = Integer.parseInt(number) - 1;
					iconOn(currentNo, markerNum);
					moveWestEast(true, markerList.get(markerNum).getPosition());

					openStationCirclePopup(markerNum);
					isMoving = false;
				}

				// Returning true consumes the tap, so the map does not show its own info window or
				// move the camera by default.
				return true;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and reports the key as unhandled; every other key goes to the
		// superclass.
		boolean ret = false;
		switch (keyCode) {
		// 端末の「戻る」を押したときの処理
		case KeyEvent.KEYCODE_BACK:
			finish();
			System.gc();
			return ret;
		}
		ret = super.onKeyDown(keyCode, event);
		return ret;
	}

	private ArrayList<Marker> getMarkerList() {
		// The first call creates and adds every marker to the map; later calls return the same
		// list.
		return markerList == null ? initMarker() : markerList;
	}

	/**
	 * マーカーの初期化
	 */
	private ArrayList<Marker> initMarker() {
		// マーカーの表示
		markerList = new ArrayList<Marker>();
		// The count comes from numberArray. The gps, root and spot_kbn arrays need at least that
		// many entries, and each gps entry must be "latitude,longitude".
		for (int i = 0; i < getNumberArray().length; i += 1) {
			double je_gps_x = Double.valueOf(getGpsArray()[i].split(",")[0]);
			double je_gps_y = Double.valueOf(getGpsArray()[i].split(",")[1]);
			MarkerOptions options = new MarkerOptions();
			options.position(new LatLng(je_gps_x, je_gps_y));
			options.title(getNumberArray()[i]);
			options.snippet(getRootArray()[i]);

			// A spot_kbn value of "1" marks a special spot with the larger icon; any other value
			// gets the normal icon.
			if ("1".equals(getSpotKbnArray()[i])) {
				options.icon(spotIcon_s);
			} else {
				options.icon(spotIcon);
			}

			// マーカーを追加
			Marker marker = getGoogleMap().addMarker(options);
			markerList.add(marker);
		}
		return markerList;
	}

	private ArrayList<LatLng> getLineSpots() {
		// The line is parsed once and cached; the line resource uses the same "lat,lng" format as
		// gps.
		if (lineSpots == null) {
			lineSpots = new ArrayList<LatLng>();
			for (String line : getResources().getStringArray(R.array.line)) {
				String lat = line.split(",")[0];
				String lng = line.split(",")[1];
				lineSpots.add(new LatLng(Double.valueOf(lat), Double
						.valueOf(lng)));
			}
			return lineSpots;
		} else {
			return lineSpots;
		}
	}

	/**
	 * 地図のカメラを設定
	 */
	private CameraPosition getInitCameraPosition() {
		// 表示するマーカーの座標で初期化
		Marker marker = getMarkerList().get(markerNum);
		// Applies the same latitude offset as moveWestEast, so the first frame lines up with later
		// moves.
		double je_gps_x = marker.getPosition().latitude + Constants.ROUTE_MAP_MOVE_ADJUST;
		double je_gps_y = marker.getPosition().longitude;

		CameraPosition camerapos = new CameraPosition.Builder()
				.target(new LatLng(je_gps_x, je_gps_y))
				.zoom(15.5F).build();

		return camerapos;
	}

	private void iconOn(int oldNo, int currentNo) {
		// First restores oldNo to the inactive icon of its kind, then highlights currentNo.
		// Because currentNo is set last, equal indexes leave that marker active.
		if ("1".equals(getSpotKbnArray()[oldNo])) {
			getMarkerList().get(oldNo).setIcon(spotIcon_s);
		} else {
			getMarkerList().get(oldNo).setIcon(spotIcon);
		}

		if ("1".equals(getSpotKbnArray()[currentNo])) {
			getMarkerList().get(currentNo).setIcon(spotIcon_s_on);
		} else {
			getMarkerList().get(currentNo).setIcon(spotIcon_on);
		}
	}

	/**
	 * MapFragmentを取得する
	 * 
	 * @return MapFragment
	 */
	private MapFragment getMapFragment() {
		// Looked up once by the R.id.map id and cached.
		if (mapFragment == null) {
			mapFragment = ((MapFragment) getFragmentManager().findFragmentById(
					R.id.map));
		}
		return mapFragment;
	}

	/**
	 * GoogleMapを取得する
	 * 
	 * @return GoogleMap
	 */
	private GoogleMap getGoogleMap() {
		if (googleMap == null) {
			// Fetched once from the fragment and cached for every later call.
			googleMap = getMapFragment().getMap();
		}
		return googleMap;
	}

	/**
	 * 全ての文字列配列を初期化
	 */
	private void initStringArray() {
		// All four arrays load together, so the first getter called fills them all.
		numberArray = getResources().getStringArray(R.array.number);
		rootArray = getResources().getStringArray(R.array.root);
		gpsArray = getResources().getStringArray(R.array.gps);
		spotKbnArray = getResources().getStringArray(R.array.spot_kbn);
	}

	private String[] getNumberArray() {
		if (numberArray == null) {
			initStringArray();
		}
		return numberArray;
	}

	private String[] getRootArray() {
		if (rootArray == null) {
			initStringArray();
		}
		return rootArray;
	}

	private String[] getGpsArray() {
		if (gpsArray == null) {
			initStringArray();
		}
		return gpsArray;
	}

	private String[] getSpotKbnArray() {
		if (spotKbnArray == null) {
			initStringArray();
		}
		return spotKbnArray;
	}

	private void initPopup() {

		// メニューUI(レイアウトファイル)からViewオブジェクトを生成
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		// ポップアップウィンドウの作成
		popupWindow = new PopupWindow(this.baseLayout);
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// ポップアップ周りの背景
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.a_popup_trans));
		// メニュー外をタッチしたら閉じる
		popupWindow.setOutsideTouchable(true);

		// Inflated without a parent, so layout params are set here explicitly.
		popupView = inflater.inflate(R.layout.popup_station_circle, null);
		popupView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 子駅ポップアップの表示
	 * 
	 * @param position
	 */
	public void openStationCirclePopup(final int position) {
		// Acts as a toggle: if this popup is showing or the menu is visible, the call only closes
		// the popup. In that case a move just made leaves no popup open.
		if (popupWindow.isShowing() || isMenuVisible()) {
			closePopupWindow(popupWindow);
		} else {
			// ビューの追加
			popupWindow.setContentView(popupView);
			// アニメーションを設定
			popupWindow.setAnimationStyle(R.style.AnimationCircleFade);
			// ポップアップ表示
			popupWindow.showAtLocation(baseLayout, Gravity.CENTER, 0, 0);

			TextView mTextTitle = (TextView) popupView
					.findViewById(R.id.map_title);
			mTextTitle.setTypeface(mTypefaceGarageGothic);
			// Title and snippet are read fresh from the number and root resources by position,
			// matching the marker's title and snippet.
			mTextTitle.setText(getResources().getStringArray(R.array.number)[position]);

			TextView mTextSnippet = (TextView) popupView
					.findViewById(R.id.map_snipet);
			mTextSnippet.setTypeface(mTypefaceGarageGothic);
			mTextSnippet.setText(getResources().getStringArray(R.array.root)[position]);

			final Button popupInfo = (Button) popupView
					.findViewById(R.id.mapbutton_info);

			// The info button appears only for the spots that checkInfoPoint lists.
			if (checkInfoPoint(position)) {
				popupInfo.setVisibility(View.VISIBLE);
			} else {
				popupInfo.setVisibility(View.GONE);
			}

			// インフォボタンを押下した場合のイベント
			popupInfo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setInfoButtonOnClick(position, popupWindow);
				}
			});

		}
	}

	/**
	 * ポップアップウィンドウを閉じる
	 * 
	 * @param popup
	 */
	public void closePopupWindow(PopupWindow popup) {
		if (popup != null) {
			popup.dismiss();
		}
	}

	/**
	 * 駅インフォの押下イベント
	 * 
	 * @param position
	 * @param popup
	 */
	private void setInfoButtonOnClick(int position, PopupWindow popup) {
		// Opens StationInfoActivity with the marker index as "markerStationCoverID", then closes
		// the popup and finishes this map.
		if (checkInfoPoint(position)) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), StationInfoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("markerStationCoverID", position);
			startActivity(intent);
			closePopupWindow(popup);
			finish();
			System.gc();

		}
	}

	private boolean checkInfoPoint(int position) {
		boolean isTap = false;
		// Returns true only for indexes 0, 4, 6, 8 and the even indexes from 12 to 28: 10 gives
		// false, 12 gives true.
		switch (position) {
		case 0:
		case 4:
		case 6:
		case 8:
		case 12:
		case 14:
		case 16:
		case 18:
		case 20:
		case 22:
		case 24:
		case 26:
		case 28:
			isTap = true;
			break;
		default:
			break;
		}
		return isTap;
	}

	/**
	 * Finishes the activity when the route-map finish broadcast arrives.
	 */
	private BroadcastReceiver mRouteMapFinishRequest = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (this != null) {
				finish();
			}

		};
	};
}
