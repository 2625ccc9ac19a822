/*
 * Shows the teachers returned by a query as markers on a map around the user's saved location,
 * plus a detail card for the tapped teacher. initUi sends the query, and onAfterUIRun keeps only
 * teachers whose is_calling is "1" in the shared teachers list before passing them to addMarker.
 * Teachers with a head picture get their marker only once the image loader's listener reports
 * success or failure; the others get theirs at once. Each marker's title holds the teacher's
 * index, or -1 for the user's own marker. The marker click handler parses that title to fill the
 * card and stores index, which the card's click reads to open the teacher's detail page.
 */
package com.zendatia.bond.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.activity.home.student.TeacherMessageActivity;
import com.zendatia.bond.base.BaseActivity;
import com.zendatia.bond.bean.GetAllTeacher;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.bean.Teacher;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.Utils;
import com.zendatia.bond.utils.ViewUtils;
import com.zendatia.bond.view.base.TeacherPopWindown;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.windwolf.common.utils.StringUtil;
import com.windwolf.exchange.ExchangeBean;

import java.io.Serializable;
import java.util.ArrayList;

public class AllTeacherMapActivity extends BaseActivity{	
	private String TAG = AllTeacherMapActivity.class.getSimpleName();
	private mOnClickListener mOnClickListener;
	private MapView mapView;
	private TextView moneyText,subjectsText,signature,evaluationNum,teachAge,teacherName,backBtn,listBtn,teacherDistance;
	private BaiduMap mBaiduMap;
	private RelativeLayout teacherItem,back_rl;
	private ImageView teacherHeard;
	private RatingBar ratingBar;
	/**
	 * Markers added for teachers. addMarker replaces this list, and markers are appended as their
	 * icons become ready, so its order follows image-load completion rather than teacher order.
	 */
	private ArrayList<Marker> markers = new ArrayList<Marker>();
	/**
	 * Filtered query result. Marker titles and image-view tags are indices into this list, so it
	 * must not change while markers are on screen.
	 */
	private ArrayList<Teacher> teachers;
	/**
	 * One inflated marker view per teacher, at the same index as in teachers. It stays null until
	 * addMarker runs.
	 */
	private ArrayList<View> views;
	/**
	 * Tags the request so that onAfterUIRun can recognise its response.
	 */
	private String ACTION_QUERY_TEACHER_MAP ="ACTION_QUERY_TEACHER_MAP";
	private TeacherPopWindown mTeacherPopWindown;
	/**
	 * Index of the teacher last shown in the card. It starts at 0 and is read when the card is
	 * clicked.
	 */
	private int index = 0;
	/**
	 * The user's own marker view. It is kept in a field because the loader listener renders it
	 * from here when the image tag is -1.
	 */
	private View view;
	@Override
	protected void initUi() {
		setContentView(R.layout.allteacher_map_layout);
		backBtn = (TextView) findViewById(R.id.backBtn);
		listBtn = (TextView) findViewById(R.id.listBtn);
		teacherItem = (RelativeLayout) findViewById(R.id.teacherItem);
		mOnClickListener = new mOnClickListener();
		backBtn.setOnClickListener(mOnClickListener);
		listBtn.setOnClickListener(mOnClickListener);
		mapView = (MapView) findViewById(R.id.mapView);
		teacherName = (TextView) findViewById(R.id.teacherName);
		teacherDistance=(TextView) findViewById(R.id.teacherDistance);
		evaluationNum = (TextView) findViewById(R.id.evaluationNum);
		teachAge = (TextView) findViewById(R.id.teachAgeText);
		subjectsText = (TextView) findViewById(R.id.subjectsText);
		moneyText = (TextView) findViewById(R.id.moneyText);
		signature = (TextView) findViewById(R.id.signatureText);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		ratingBar.setEnabled(false);
		teacherHeard = (ImageView) findViewById(R.id.teacherHeard);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		back_rl.setOnClickListener(mOnClickListener);
		teachers=new ArrayList<Teacher>();
		GetAllTeacher mGetAllTeacher =new GetAllTeacher();
		mGetAllTeacher.current_page="1";
	    // Location comes from shared preferences under the keys "latitude" and "lontitude" as
	    // spelled here, with "0" sent when nothing is stored.
	    mGetAllTeacher.latitude = BondApplication.getInstance().sp.getString("latitude","0");
	    mGetAllTeacher.longitude =BondApplication.getInstance().sp.getString("lontitude","0");
	    mGetAllTeacher.order_by="evaluate_count";
	    mGetAllTeacher.sort ="desc";
	    mGetAllTeacher.isMap ="1";
	    // A user with a non-empty id is sent as is_visitor "1" together with user_id; anyone else
	    // is sent as "0" with no user_id.
	    if(BondApplication.getInstance().getUser_2()!=null&&!StringUtil.isNull(BondApplication.getInstance().getUser_2().getId())){
	    	mGetAllTeacher.is_visitor ="1";
	    	mGetAllTeacher.user_id =BondApplication.getInstance().getUser_2().getId();
	   	}else{
		    mGetAllTeacher.is_visitor ="0";
	   	 }
		// The response is handled in onAfterUIRun, matched by ACTION_QUERY_TEACHER_MAP. addMarker,
		// called there, relies on mBaiduMap, which is assigned just below.
		httpPost("https://app.example/teacherAppController.do?queryTeacher", ACTION_QUERY_TEACHER_MAP,JsonUtils.objToJson(mGetAllTeacher));
		teacherItem.setOnClickListener(mOnClickListener);
		//根据经纬度打点
		mBaiduMap = mapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// The title is the teacher's index stored as text. A value of -1 marks the user's
				// own marker, which leaves the card unchanged.
				int i = Integer.parseInt(marker.getTitle());
				if(i!=-1){
					index = i;
					teacherItem.setVisibility(View.VISIBLE);
					// Resets to the default avatar first, so the previous teacher's picture is not
					// shown while the new one loads.
					teacherHeard.setImageResource(R.drawable.icon_hand_default_big);
					teachAge.setText(getString(R.string.teachAge,teachers.get(i).getTeach_age()));
					subjectsText.setText(getString(R.string.subjects,teachers.get(i).getSubjects()));
					teacherName.setText(teachers.get(i).getReal_name());
					// Teachers whose sex matches this literal get icon_male; every other value
					// gets icon_man.
					if(teachers.get(i).getSex().equals("男")){
						ViewUtils.setDrawableText(AllTeacherMapActivity.this,teacherName, R.drawable.icon_male, 3);
					}else{
						ViewUtils.setDrawableText(AllTeacherMapActivity.this,teacherName, R.drawable.icon_man, 3);
					}
					if(!StringUtil.isNull(teachers.get(i).getSignature())){
						signature.setText(teachers.get(i).getSignature());
					}else{
						signature.setText(R.string.Signature);
					}
					// A missing evaluation count is displayed as "0".
					if(!Utils.isNull(teachers.get(i).getEvaluate_count())){
						evaluationNum.setText(getResources().getString(R.string.evaluationNum, teachers.get(i).getEvaluate_count()));
					}else{
						evaluationNum.setText(getResources().getString(R.string.evaluationNum, "0"));
					}
					if(!Utils.isNull(teachers.get(i).getStar())){
						// The star value is parsed as an int. When it is missing, the rating bar
						// keeps the value set for the previously shown teacher.
						ratingBar.setRating(Integer.parseInt(teachers.get(i).getStar()));
					}
					if(!Utils.isNull(teachers.get(i).getTeach_price())){
						
						// The price is truncated toward zero, so "85.9" becomes 85 and is shown as
						// "85".
						moneyText.setText(""+(int)Double.parseDouble(teachers.get(i).getTeach_price()));
					}
					teacherDistance.setText(teachers.get(i).getDistance()+" km");
					if(!Utils.isNull(teachers.get(i).getHead_pic())){
						// The path is the base address plus the relative head_pic. ".png" is
						// appended whenever Utils.isPng rejects the path, so "img/a" ends in
						// "img/a.png".
						String path = "https://app.example/"+teachers.get(i).getHead_pic();
						if(!Utils.isPng(path)){
							path = path+".png";
						}
						ImageLoader.getInstance().displayImage(path, teacherHeard, options);
					}
				}
				// Returning false leaves the click unconsumed by this handler.
				return false;
			}
		});
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			
			@Override
			public void onMapClick(LatLng point) {
				// only the first marker is compared
				if(!markers.isEmpty()&&!markers.get(0).getPosition().equals(point)){
					teacherItem.setVisibility(View.GONE);
				}
			}
			
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
		});
		// Adds the user's own marker, which is independent of the query result.
		testMarker();
		
	}
	private class mOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
		
			// The back button, the list button and back_rl all close the screen.
			switch (v.getId()) {
			case R.id.backBtn:
				finish();
				break;
			case R.id.listBtn:
				finish();
				break;
			case R.id.teacherItem:
				Intent mIntent = new Intent(AllTeacherMapActivity.this,TeacherMessageActivity.class);
				// Sends the teacher at index as a Serializable extra. If no marker was clicked,
				// index is still 0, so the first teacher is sent.
				mIntent.putExtra("teacher",(Serializable)teachers.get(index));
				startActivity(mIntent);
				break;
			case R.id.back_rl:
				finish();
				break;

			default:
				break;
			}
		
		}
		
	}
	/**
	 * Adds a marker for the current user only when a user object exists and a latitude is stored.
	 * With a head picture, the marker is added later by mImageLoadingListener under tag -1;
	 * without one, it is added here from the default view.
	 */
	private void testMarker() {
		//我的位置
		if(BondApplication.getInstance().getUser_2()!=null){
			String latitude = BondApplication.getInstance().sp.getString("latitude",null);
			String lontitude =BondApplication.getInstance().sp.getString("lontitude",null);
			if(latitude!=null){
				view = View.inflate(this, R.layout.map_man_layout, null);
				ImageView gps_sex = (ImageView) view.findViewById(R.id.gps_sex);
				gps_sex.setBackgroundResource(R.drawable.icon_gps_me_map);
				ImageView teacher_head = (ImageView) view.findViewById(R.id.teacher_head);
				teacher_head.setTag(-1);
				if(!StringUtil.isNull(BondApplication.getInstance().getUser_2().getHeadPic())){
					ImageLoader.getInstance().displayImage("https://app.example/"+BondApplication.getInstance().getUser_2().getHeadPic(), teacher_head, options,mImageLoadingListener);
				}else{
					BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
					LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(lontitude));
					// The title "-1" makes the marker click handler skip this marker. The zIndex
					// and draggable settings match the teacher markers.
					OverlayOptions markerOptions = new MarkerOptions().position(latLng).icon(bitmapDescriptor).zIndex(3).draggable(true).title(-1+"");
					mBaiduMap.addOverlay(markerOptions);
				}
			}
		}
	
	}


	/**
	 * A single listener serves both the user's marker and the teacher markers. The Integer tag set
	 * before displayImage tells them apart: -1 is the user, and any other value is an index into
	 * teachers and views.
	 */
	private ImageLoadingListener mImageLoadingListener = new ImageLoadingListener() {
		
		@Override
		public void onLoadingStarted(String imageUri, View loadedView) {
		}
		@Override
		public void onLoadingFailed(String imageUri, View loadedView, FailReason failReason) {
			// Failure still adds the marker, built from the view without the picture, so the
			// teacher appears on the map either way.
			int i = (Integer) loadedView.getTag();
			
			if(i==-1){
				String latitude = BondApplication.getInstance().sp.getString("latitude",null);
				String lontitude =BondApplication.getInstance().sp.getString("lontitude",null);
				
				if(latitude!=null){
					
					BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
					LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(lontitude));
					OverlayOptions markerOptions = new MarkerOptions().position(latLng).icon(bitmapDescriptor).zIndex(3).draggable(true).title(-1+"");
					mBaiduMap.addOverlay(markerOptions);
				}
			}else{
				View view = views.get(i);
				// Coordinates are parsed from the teacher's latitude and longitude strings before
				// the icon is built.
				String latText  = teachers.get(i).getLatitude();
				String lngText = teachers.get(i).getLongitude();
				double latitude = Double.parseDouble(latText);
				double longitude = Double.parseDouble(lngText);
				if(view!=null){
					try {
						BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
						LatLng latLng = new LatLng(latitude,longitude);
						OverlayOptions markerOptions = new MarkerOptions().position(latLng).icon(bitmapDescriptor).zIndex(3).draggable(true).title(i+"");
						Marker marker = (Marker) mBaiduMap.addOverlay(markerOptions);
						markers.add(marker); 		
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		@Override
		public void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedImage) {
			// When the loader calls this, it has already set the image on the view, so fromView
			// captures the icon with the head picture in it.
			int i = (Integer) loadedView.getTag();
			
			if(i==-1){
				String latitude = BondApplication.getInstance().sp.getString("latitude",null);
				String lontitude =BondApplication.getInstance().sp.getString("lontitude",null);
				if(latitude!=null){
					BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
					LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(lontitude));
					OverlayOptions markerOptions = new MarkerOptions().position(latLng).icon(bitmapDescriptor).zIndex(3).draggable(true).title(-1+"");
					mBaiduMap.addOverlay(markerOptions);
				}
			}else{
				View view = views.get(i);
				String latText  = teachers.get(i).getLatitude();
				String lngText = teachers.get(i).getLongitude();
				double latitude = Double.parseDouble(latText);
				double longitude = Double.parseDouble(lngText);
				try {
					BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
					LatLng latLng = new LatLng(latitude,longitude);
					OverlayOptions markerOptions = new MarkerOptions().position(latLng).icon(bitmapDescriptor).zIndex(3).draggable(true).title(i+"");
					Marker marker = (Marker) mBaiduMap.addOverlay(markerOptions);
					markers.add(marker);	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		public void onLoadingCancelled(String imageUri, View loadedView) {
		}
	};
	/**
	 * Builds one marker view per teacher and sets its sex badge. Teachers with a picture have
	 * their marker deferred to the loader listener through tag i; the rest get a marker
	 * immediately. views.add runs for every teacher, which keeps views aligned with teachers.
	 */
	private void addMarker(ArrayList<Teacher> teachers ){
		markers =new ArrayList<Marker>();
		views =new ArrayList<View>();
		for(int i =0;i<teachers.size();i++){
		View view = View.inflate(this, R.layout.map_man_layout, null);
		ImageView gps_sex = (ImageView) view.findViewById(R.id.gps_sex);
		ImageView teacher_head = (ImageView) view.findViewById(R.id.teacher_head);
		if(teachers.get(i).getSex().equals("男")){
			gps_sex.setBackgroundResource(R.drawable.icon_gps_man_map);
		}else{
			gps_sex.setBackgroundResource(R.drawable.icon_gps_wale_map);
		}
		String path = teachers.get(i).getHead_pic();
		if(!StringUtil.isNull(path)){
			teacher_head.setTag(i);
			// Unlike the card, this path gets no ".png" check.
			ImageLoader.getInstance().displayImage("https://app.example/"+teachers.get(i).getHead_pic(), teacher_head, options,mImageLoadingListener);
		}else{
			String latText  = teachers.get(i).getLatitude();
			String lngText = teachers.get(i).getLongitude();
			double latitude = Double.parseDouble(latText);
			double longitude = Double.parseDouble(lngText);
			try {
				BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
				LatLng latLng = new LatLng(latitude,longitude);
				OverlayOptions markerOptions = new MarkerOptions().position(latLng).icon(bitmapDescriptor).zIndex(3).draggable(true).title(i+"");
				Marker marker = (Marker) mBaiduMap.addOverlay(markerOptions);
				markers.add(marker);	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		views.add(view);
		}
	}
	
	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		// The loading dialog is dismissed before the result is inspected, whatever the outcome.
		dissmissDialog();
		// Null content counts as a network error. Any other action leaves the screen unchanged.
		if(exchangeBean.getCallBackContent()!=null){
			Log.d(TAG, exchangeBean.getCallBackContent());
			if(exchangeBean.getAction().equals(ACTION_QUERY_TEACHER_MAP)){
				ResultBean mResultBean = JsonUtils.jsonToObj(exchangeBean.getCallBackContent(),Teacher.class);
				if(mResultBean.isSuccess()){
				  ArrayList<Object> list= mResultBean.getList();
				  teachers.clear();
				  for(int i =0;i<list.size();i++){
					  Teacher teacher =(Teacher)list.get(i);
					  // Only teachers whose trimmed is_calling equals "1" are kept, so marker
					  // indices refer to this filtered list.
					  if(teacher.getIs_calling().trim().equals("1")){
						  teachers.add(teacher);
					  }
				  }
					addMarker(teachers);
				}else{
					// Code "-1" shows the login error; any other failure shows the server's
					// message.
					if(mResultBean.getCode().equals("-1")){
						ViewUtils.showLoginError(AllTeacherMapActivity.this);
					}else{
						showToast(mResultBean.getMsg());
					}
				}
			}	
			
		}else{
			showToast(R.string.networkerror);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// The stored strings default to "0". Centering is skipped only when a string is exactly
		// "0", so "31.2" and "121.4" animate to that point, while "0.0" would not be skipped. Zoom
		// level 16 is applied on every resume.
		String latText =BondApplication.getInstance().sp.getString("latitude","0");
		String lngText	 =BondApplication.getInstance().sp.getString("lontitude","0");
			double lat = Double.parseDouble(latText);
			double lng = Double.parseDouble(lngText);
			if(!latText.equals("0")&&!lngText.equals("0")){
			LatLng latLng = new LatLng(lat,lng);
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
			mBaiduMap.animateMapStatus(mapStatusUpdate);
			}
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(16);
			mBaiduMap.setMapStatus(mapStatusUpdate);
	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The pause is forwarded to the MapView, as the map view's lifecycle requires.
		mapView.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The destroy is forwarded so the MapView releases its resources along with the activity.
		mapView.onDestroy();
	}
}
