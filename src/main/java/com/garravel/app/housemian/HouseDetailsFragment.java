/*
 * Shows one housing project: a worker thread fetches its JSON by the "houseId" intent extra, and
 * the main-thread houseInfoHandler parses it into the static he and calls setValue to fill every
 * view. setValue also lays out one round avatar per broker in rl7 and starts the main image
 * download. Each image is fetched on its own thread with its own Looper, then decoded from Base64
 * and shown. Downloaded bitmaps are cached in the shared LruCacheImg, keyed by their thumbnail
 * string. onCreateView wires the views and click listeners before the first request, and a failed
 * request shows tappable retry views.
 */
package com.garravel.app.housemian;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garravel.app.R;
import com.garravel.app.constance.WidthAndHeight;
import com.garravel.app.entity.HouseEntity;
import com.garravel.app.entity.HouseParameter;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.util.XCRoundRectImageView;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.CustomProgressDialog;
import com.garravel.app.utils.LruCacheImg;
import com.garravel.app.utils.RequestHelper;
import com.garravel.app.yoyo.BrokerDetailActivity;
import com.garravel.app.yoyo.NitiateInviteDetails;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * 楼盘详情
 * **/
@SuppressLint({ "NewApi", "HandlerLeak" })
public class HouseDetailsFragment extends Fragment {
	private ImageView ivLeft, ivRight, iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8,
			down_close;
	private RelativeLayout rl1, rl2, rl3, rl4, rl5, rl6, rl7, relativeLayout3,
			rl9, rl8, RelativeLayout01, RelativeLayout02, RelativeLayout03,
			RelativeLayout04, RelativeLayout05;
	private TextView textView1, textView2, textView3, textView4, tvRight,
			tvleft, txtHouseName, txtSuperAgent, txtSalesPromotion,
			txtTheTarget, txtSellingPoint, txtSupport, txtHoseParameter,
			txtPrice, txtAddress, tvNum, tvNoMsg;
	private TextView txtHousings, txtInterestedBuyers, txtDoorModel,
			txtBuildingImages, txtAgentrs;
	private ScrollView scrollView1;
	private TextView HouseSellingPoint, tvContent;

	private ImageView imgSalesPromotion, ivNoMsg;
	private RelativeLayout RelativeLayoutSalesPromotion,
			RelativeLayoutSellingPoint,
			RelativeLayoutSupport,rlFoot;
	private ImageView imgSupport, imgSellingPoint, imgTheTarget;
	private Button btnKhyj, btnfqyy;
	private View view;
	private RelativeLayout bottomBar;
	private LruCacheImg lruCacheImg;
	private ImageView imgPictures;
	// Public and static, so every instance of this fragment and any other class share one entity;
	// init replaces it with an empty HouseEntity, and each successful load replaces it with the
	// parsed one.
	public static HouseEntity he;
	private int houseId;
	private ImageView down_info;
	private RelativeLayout rlUpDown, rlLine;
	// Static and overwritten on every createImg iteration; it only holds the current broker's
	// avatar key while that iteration runs.
	private static String littleThumbnail;
	// Static, so it is shared across instances; 0 means the intro text is collapsed and 1 means it
	// is expanded, and init resets it to 0 on each view creation.
	private static int state = 0;
	CustomProgressDialog loadProgressDialog;
	// Scroll offset saved when the intro is expanded and restored by runnable1 when it collapses.
	private static float scrollPosition1 = 0;

	// The order matters: init must run first because it finds every view and creates
	// loadProgressDialog, which houseInfo shows; listeners are set before the request starts.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_house_details_item, null);
		init();
		setWidthAndHeight();
		setOnclick();
		houseInfo();
		return view;
	}

	/**
	 * 项目控件赋值
	 * */
	private void setValue() {
		// Runs only on the main thread from houseInfoHandler after a 200 response, so he is
		// already the parsed entity here.
		txtHouseName.setText(he.getName());
		// Price and unit are plain string concatenation, so a unit price of 12000 and unit name
		// "元/㎡" display as "12000元/㎡".
		txtPrice.setText(he.getUnitPrice() + he.getUnitName());
		txtSuperAgent
				.setText(he.getHouseBrokers().size() + "");
		txtInterestedBuyers.setText(he.getCustomerNum() + "");
		txtHousings.setText(he.getRecommendNum() + "");
		textView1.setText(he.getHighestIncome()
				+ he.getHighestIncomeUnitName());
		textView3.setText(he.getRecommendNum() + "");
		textView2.setText(he.getCommissionPool()
				+ he.getCommissionPoolUnitName());
		txtAddress.setText(he.getAddress());
		txtDoorModel.setText("共有" + he.getApartments().size()
				+ "种楼盘户型");
		txtBuildingImages.setText("共有" + he.getPictures().size()
				+ "张楼盘大图");
		tvNum.setText(" " + he.getHouseBrokers().size() + " ");
		tvContent.setText(he
				.getIntro());

		// Number of four-avatar rows needed, e.g. 6 brokers give 2 rows.
		int linage = getLinageCeil(he
				.getHouseBrokers().size());
		DisplayMetrics dm = new DisplayMetrics();
		dm = getActivity().getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// The scale factors must be set before createImg below, which sizes and places avatars
		// with them; each is screen pixels divided by the WidthAndHeight design size.
		WidthProportion = (double) width / WidthAndHeight.width;
		HeightProportion = (double) height / WidthAndHeight.height;
        // The cast requires rl7's parent to be a LinearLayout; the height is the number of rows
        // times 112 plus a 32 top margin, scaled, so 2 rows give (2*112+32)=256 design units and 0
        // brokers give 32.
        LinearLayout.LayoutParams ll=(android.widget.LinearLayout.LayoutParams)rl7.getLayoutParams();
        ll.height=(int)((linage * 112 + 32) * HeightProportion);
	    rl7.setLayoutParams(ll);
		createImg(he.getHouseBrokers().size());

		// 推荐样板
		for (int i = 0; i < he.getHouseHotProperties().size(); i++) {
			if (he.getHouseHotProperties().get(i).getKey()
					.equals("促销")) {
				txtSalesPromotion.setText(he.getHouseHotProperties()
						.get(i).getContent());
				txtSalesPromotion.setTag(he.getHouseHotProperties()
						.get(i).getLastModifyTime());
			}
			if (he.getHouseHotProperties().get(i).getKey()
					.equals("卖点")) {
				txtSellingPoint.setText(he.getHouseHotProperties()
						.get(i).getContent());
				txtSellingPoint.setTag(he.getHouseHotProperties()
						.get(i).getLastModifyTime());
			}
			if (he.getHouseHotProperties().get(i).getKey()
					.equals("目标")) {
				txtTheTarget.setText(he.getHouseHotProperties().get(i)
						.getContent());
				txtTheTarget.setTag(he.getHouseHotProperties().get(i)
						.getLastModifyTime());
			}
			if (he.getHouseHotProperties().get(i).getKey()
					.equals("支持")) {
				txtSupport.setText(he.getHouseHotProperties().get(i)
						.getContent());
				txtSupport.setTag(he.getHouseHotProperties().get(i)
						.getLastModifyTime());
			}
		}

		// Thumbnail comes from the launching intent; on a cache miss getImg downloads it, and
		// getImgHandler caches and shows it later.
		if (lruCacheImg.getBitmapFromMemCache(Thumbnail) == null) {
			getImg();
		} else {
			bitmap = lruCacheImg.getBitmapFromMemCache(Thumbnail);
			imgPictures.setImageBitmap(lruCacheImg
					.getBitmapFromMemCache(Thumbnail));
		}

		// The collect icon was made unclickable in init; only after data arrives is the house id
		// and favorites id handed to HousingDetailsActivity. A nonzero favorites id selects the
		// collected drawable and state 1.
		HousingDetailsActivity.setClickable(houseId,
				he.getFavoritesId());
		if (he.getFavoritesId() != 0) {
			HousingDetailsActivity.iv_collect.setBackgroundDrawable(getResources().getDrawable(R.drawable.collected_pic));
			HousingDetailsActivity.state = 1;
		} else {
			HousingDetailsActivity.iv_collect.setBackgroundDrawable(getResources().getDrawable(R.drawable.collect_pic));
			HousingDetailsActivity.state = 0;
		}
	}

	// Adds one 80x80 (scaled) rounded avatar per broker to rl7 in a grid four wide, each 112 units
	// apart with a 32 unit offset; index 5 lands in column 5%4=1 and row 1, so both margins are
	// 144 units before scaling.
	@SuppressWarnings("deprecation")
	private void createImg(final int num) {
		for (int i = 0; i < num; i++) {
			int horizontal = i % 4;
			int vertical = getLinageFloor(i);
			final XCRoundRectImageView mImageView = new XCRoundRectImageView(
					getActivity());

			// The view is added before its params are read, because addView gives it
			// RelativeLayout params generated by rl7; that makes the cast on the next line
			// succeed.
			rl7.addView(mImageView);
			RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) mImageView
					.getLayoutParams();
			params.height = (int) (80 * HeightProportion);
			params.width = (int) (80 * WidthProportion);
			params.setMargins((int) ((horizontal * 112 + 32) * WidthProportion),
					(int) ((vertical * 112 + 32) * HeightProportion), 0, 0);

			mImageView.setLayoutParams(params);
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			littleThumbnail = he.getHouseBrokers().get(i)
					.getHumanHead();
			// The avatar key doubles as the view's tag and as the cache key under which
			// UIqueuehandler stores the decoded bitmap.
			final String imageKey = littleThumbnail;

			// Copied into a final local so the click listener opens the broker at this loop
			// position rather than the last index.
			final int brokerIndex = i;
			mImageView.setTag(imageKey);

			// 查找缓存中存在的相关图片
			if (lruCacheImg.getBitmapFromMemCache(imageKey) == null) {

				// The field is set before getLittleImg because the getLittleImgThread constructor
				// captures whatever uiqueuehandler holds at that moment; reversing the two lines
				// would send this avatar to the previous broker's view.
				uiqueuehandler = new UIqueuehandler(mImageView, imageKey);
				getLittleImg(imageKey);

			} else {
				// littleThumbnail equals imageKey within this iteration, so this reads the same
				// cache entry that was just checked.
				mImageView.setImageBitmap(lruCacheImg
						.getBitmapFromMemCache(littleThumbnail));
			}

			mImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), BrokerDetailActivity.class);
					intent.putExtra("id",
							he.getHouseBrokers().get(brokerIndex)
									.getBrokerId());
					startActivity(intent);
				}
			});

		}
	}

	// Must be called right after uiqueuehandler is set for the target view, since the new runnable
	// takes that handler at construction.
	public void getLittleImg(String imageKey) {
		new Thread(new getLittleImgThread(imageKey)).start();
	}

	// Rows needed for a count at four per row, rounding up: 9 gives 2.25 and then 3, and 8 gives
	// exactly 2 with no rounding.
	private int getLinageCeil(int length) {
		double line = Double.parseDouble(length + "") / 4;
		if (length % 4 != 0) {
			line = Math.ceil(line);
		}
		return (int) line;
	}

	// Zero-based row of an item index at four per row, rounding down: index 3 gives 0.75 and then
	// 0, and index 4 gives 1.
	private int getLinageFloor(int length) {
		double line = Double.parseDouble(length + "") / 4;
		if (length % 4 != 0) {
			line = Math.floor(line);
		}
		return (int) line;
	}

	// Every listener reads he when clicked, so before the first load finishes they act on the
	// empty entity created in init.
	private void setOnclick() {
		ivNoMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both retry views hide and the whole house request runs again, with a new
				// progress dialog.
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				houseInfo();
			}
		});
		tvNoMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				houseInfo();
			}
		});

		rlUpDown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (state == 0) {
					// Expanding saves the current scroll offset so collapsing can return the list
					// to where the user was.
					scrollPosition1 = scrollView1.getScrollY();
					down_info.setBackgroundDrawable(getActivity()
							.getResources().getDrawable(R.drawable.upred));
					tvContent.setVisibility(View.VISIBLE);
					state = 1;
				} else if (state == 1) {
					// The scroll restore is posted 10 ms later instead of run directly, so it
					// happens after the intro text has been set to GONE in this same click.
					Handler handler = new Handler();
					handler.postDelayed(runnable1, 10);
					down_info.setBackgroundDrawable(getActivity()
							.getResources().getDrawable(R.drawable.downred));
					tvContent.setVisibility(View.GONE);
					state = 0;
				}
			}
		});

		RelativeLayout02.setOnClickListener(new View.OnClickListener() {
			// 地址跳转地图
			public void onClick(View v) {
				 // Hands the map screen the project name, a display string and the two coordinates
				 // exactly as stored in he.
				 Intent i=new Intent(getActivity(), GeocoderActivity.class);
				 i.putExtra("AreaName", he.getName());
				 i.putExtra("LocationDisplay", he.getLocationDisplay());
				 i.putExtra("LocationX", he.getLocationX());
				 i.putExtra("LocationY",he.getLocationY());
				 startActivity(i);
			}
		});

		btnKhyj.setOnClickListener(new View.OnClickListener() {
			// 佣金预计按钮
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(),
						MyCommissionActivity.class);
				intent.putExtra("houseId", houseId);
				startActivity(intent);
			}
		});
		RelativeLayout03.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), HouseParameterActivity.class);
				Bundle b = new Bundle();
				// Copies the nine building parameters from he into a HouseParameter and sends it
				// as the "info" parcelable.
				HouseParameter ht = new HouseParameter();
				ht.developers = he.getDevelopers();
				ht.propertyCompany = he.getPropertyCompany();

				ht.propertyType = he.getPropertyType();
				ht.buildType = he.getBuildingType();
				ht.coveredArea = he.getBuildingArea();
				ht.decoration = he.getFit();
				ht.volumeRate = he.getVolumeRate();
				ht.greeningRate = he.getGreeningRate();
				ht.PropertyCosts = he.getPropertyCosts();
				b.putParcelable("info", ht);
				i.putExtras(b);
				startActivity(i);
			}
		});
		RelativeLayout04.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					// With no floor plans only a toast appears; otherwise HouseTypeActivity opens
					// with mode "1" and the apartment list.
					if (he.getApartments().size() == 0) {
						Toast.makeText(getActivity(), "目前无楼盘户型图", Toast.LENGTH_LONG)
						.show();
					} else {
						Intent i = new Intent(getActivity(), HouseTypeActivity.class);
						i.putExtra("i", "1");
						i.putExtra("apartments", (Serializable) he.getApartments());
						startActivity(i);
					}
			}
		});
		RelativeLayout01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					// Same screen as floor plans, but mode "2" carries the picture list under
					// "pic".
					if (he.getPictures().size() == 0) {
						Toast.makeText(getActivity(), "目前无楼盘大图", Toast.LENGTH_LONG).show();
					} else {
						Intent i = new Intent(getActivity(), HouseTypeActivity.class);
						i.putExtra("i", "2");
						i.putExtra("pic", (Serializable) he.getPictures());
						startActivity(i);
					}
			}
		});
		RelativeLayoutSalesPromotion
				.setOnClickListener(new View.OnClickListener() {
					// 促销
					public void onClick(View v) {
						Intent i = new Intent(getActivity(), HouseSellActivity.class);
						// All four hot-property rows open HouseSellActivity with the full property
						// list; only "which" (1 promotion, 2 selling point, 3 target, 4 support)
						// tells them apart.
						i.putExtra("which", "1");
						i.putExtra("househot", (Serializable) he.getHouseHotProperties());
						startActivity(i);
					}
				});
		RelativeLayoutSellingPoint
				.setOnClickListener(new View.OnClickListener() {
					// 卖点
					public void onClick(View v) {
						Intent i = new Intent(getActivity(), HouseSellActivity.class);
						i.putExtra("which", "2");
						i.putExtra("househot", (Serializable) he.getHouseHotProperties());
						startActivity(i);
					}
				});
		RelativeLayout05.setOnClickListener(new View.OnClickListener() {
			// 目标
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), HouseSellActivity.class);
				i.putExtra("which", "3");
				i.putExtra("househot", (Serializable) he
						.getHouseHotProperties());
				startActivity(i);
			}
		});
		RelativeLayoutSupport.setOnClickListener(new View.OnClickListener() {
			// 支持
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), HouseSellActivity.class);
				i.putExtra("which", "4");
				i.putExtra("househot", (Serializable) he
						.getHouseHotProperties());
				startActivity(i);
			}
		});
		btnfqyy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), NitiateInviteDetails.class);
				// The invite screen receives the id from the parsed entity rather than the houseId
				// field, along with the name, thumbnail key and the same price string as txtPrice.
				intent.putExtra("houseId", he.getId());
				intent.putExtra("houseName", he.getName());
				intent.putExtra("img", he.getThumbnail());

				String price = he.getUnitPrice()
						+ he.getUnitName();
				intent.putExtra("price", price);

				getActivity().startActivity(intent);
			}
		});

	}

	// Screen-to-design ratios for width and height, first set in setValue and used by createImg
	// for avatar size and position.
	private double WidthProportion, HeightProportion;

	// Runs once in onCreateView before any data arrives, so it can only adjust views that init has
	// already found; each call names the parent layout type of the view it scales.
	private void setWidthAndHeight() {
		ScreenFit sf = new ScreenFit(getActivity());
		sf.setFit(txtSuperAgent, "RelativeLayout", false, true);
		sf.setFit(textView4, "RelativeLayout", false, true);
		sf.setFit(rl1, "LinearLayout", true, false);
		sf.setFit(imgPictures, "RelativeLayout", true, true, 15, 20, 0, 0);
		sf.setFit(txtHouseName, "RelativeLayout", false, false, 15, 0, 0, 0);
		sf.setFit(relativeLayout3, "RelativeLayout", false, true);
		sf.setFit(rl2, "RelativeLayout", false, true);
		sf.setFit(txtPrice, "RelativeLayout", false, false, 0, 15, 0, 0);
		sf.setFit(rl3, "LinearLayout", true, false);
		sf.setFit(rl4, "RelativeLayout", true, true);
		sf.setFit(ivLeft, "RelativeLayout", true, true, 15, 0, 0, 0);
		sf.setFit(tvleft, "RelativeLayout", false, false, 7.5, 0, 0, 0);
		sf.setFit(rl5, "RelativeLayout", true, true);
		sf.setFit(ivRight, "RelativeLayout", true, true, 15, 0, 0, 0);
		sf.setFit(tvRight, "RelativeLayout", false, false, 7.5, 0, 0, 0);

		sf.setFit(tvContent, "LinearLayout", false, true, 0, 15, 0, 0);
        sf.setFit(rlUpDown, "LinearLayout",true, false); 
		sf.setFit(down_info, "RelativeLayout", false, false);

		sf.setFit(RelativeLayout03, "RelativeLayout", true, false, 0, 10, 0, 0);
		sf.setFit(txtHoseParameter, "RelativeLayout", false, false, 15, 0, 0, 0);
		sf.setFit(iv2, "RelativeLayout", true, true, 15, 0, 0, 0);
		sf.setFit(iv1, "RelativeLayout", true, true, 0, 0, 15, 0);
		sf.setFit(RelativeLayout02, "RelativeLayout", true, false);
		sf.setFit(txtAddress, "RelativeLayout", false, false, 15, 0, 0, 0);
		sf.setFit(iv4, "RelativeLayout", true, true, 15, 0, 0, 0);
		sf.setFit(iv3, "RelativeLayout", true, true, 0, 0, 15, 0);
		sf.setFit(RelativeLayout04, "RelativeLayout", true, false);
		sf.setFit(txtDoorModel, "RelativeLayout", false, false, 15, 0, 0, 0);
		sf.setFit(iv6, "RelativeLayout", true, true, 15, 0, 0, 0);
		sf.setFit(iv5, "RelativeLayout", true, true, 0, 0, 15, 0);
		sf.setFit(RelativeLayout01, "RelativeLayout", true, false);
		sf.setFit(txtBuildingImages, "RelativeLayout", false, false, 15, 0, 0,
				0);
		sf.setFit(iv8, "RelativeLayout", true, true, 15, 0, 0, 0);
		sf.setFit(iv7, "RelativeLayout", true, true, 0, 0, 15, 0);

		// 经纪人界面适配
		sf.setFit(rl6, "LinearLayout", true, false);
		sf.setFit(txtAgentrs, "RelativeLayout", false, false, 15, 0, 0, 0);
		sf.setFit(rl8, "LinearLayout", true, false);
		sf.setFit(rl9, "LinearLayout", true, false);

		sf.setFit(HouseSellingPoint, "RelativeLayout", false, false, 15, 0, 0,
				0);
		sf.setFit(RelativeLayoutSalesPromotion, "RelativeLayout", true, false);
		sf.setFit(txtSalesPromotion, "RelativeLayout", false, false, 15, 0, 0,
				0);
		sf.setFit(imgSalesPromotion, "RelativeLayout", true, true, 15, 0, 0, 0);
		sf.setFit(txtSalesPromotion, "RelativeLayout", false, false, 15, 0, 0,
				0);
		sf.setFit(RelativeLayoutSellingPoint, "RelativeLayout", true, false);
		sf.setFit(txtSellingPoint, "RelativeLayout", false, false, 15, 0, 0, 0);
		sf.setFit(imgSellingPoint, "RelativeLayout", true, true, 15, 0, 0, 0);
		sf.setFit(RelativeLayout05, "RelativeLayout", true, false);
		sf.setFit(txtTheTarget, "RelativeLayout", false, false, 15, 0, 0, 0);
		sf.setFit(imgTheTarget, "RelativeLayout", true, true, 15, 0, 0, 0);
		sf.setFit(RelativeLayoutSupport, "RelativeLayout", true, false);
		sf.setFit(txtSupport, "RelativeLayout", false, false, 15, 0, 0, 0);
		sf.setFit(imgSupport, "RelativeLayout", true, true, 15, 0, 0, 0);

		sf.setFit(rlFoot, "RelativeLayout",  true, false);
		sf.setFit(bottomBar, "RelativeLayout", true, false);
		sf.setFit(btnKhyj, "RelativeLayout", false, true);
		sf.setFit(btnfqyy, "RelativeLayout", false, true);
		sf.setFit(rlLine, "RelativeLayout", true, false);
		sf.setFit(ivNoMsg, "RelativeLayout", true, true, 0, 0, 0, 20);

	}

	private void init() {
		// The empty entity stands in until the first response arrives, so listeners do not see a
		// null he.
		he = new HouseEntity();
		textView4 = (TextView) view.findViewById(R.id.textView4);
		ivNoMsg = (ImageView) view.findViewById(R.id.ivNoMsg);
		tvNoMsg = (TextView) view.findViewById(R.id.tvNoMsg);
		tvNum = (TextView) view.findViewById(R.id.tvNum);
		textView2 = (TextView) view.findViewById(R.id.textView2);
		textView3 = (TextView) view.findViewById(R.id.textView3);
		textView1 = (TextView) view.findViewById(R.id.textView1);
		// The dialog's text means "loading"; handlers replace it with a new instance after each
		// dismiss.
		loadProgressDialog = new CustomProgressDialog(getActivity(), "正在加载...");
		state = 0;
		btnKhyj = (Button) view.findViewById(R.id.btnKhyj);
		rlLine = (RelativeLayout) view.findViewById(R.id.rlLine);
		bottomBar = (RelativeLayout) view.findViewById(R.id.ewa);
		rlFoot= (RelativeLayout) view.findViewById(R.id.rlFoot);
		RelativeLayoutSupport = (RelativeLayout) view
				.findViewById(R.id.RelativeLayoutSupport);
		imgSupport = (ImageView) view.findViewById(R.id.imgSupport);
		RelativeLayout05 = (RelativeLayout) view
				.findViewById(R.id.RelativeLayout05);
		imgTheTarget = (ImageView) view.findViewById(R.id.imgTheTarget);
		RelativeLayoutSellingPoint = (RelativeLayout) view
				.findViewById(R.id.RelativeLayoutSellingPoint);
		imgSellingPoint = (ImageView) view.findViewById(R.id.imgSellingPoint);
		RelativeLayoutSalesPromotion = (RelativeLayout) view
				.findViewById(R.id.RelativeLayoutSalesPromotion);
		imgSalesPromotion = (ImageView) view
				.findViewById(R.id.imgSalesPromotion);
		HouseSellingPoint = (TextView) view.findViewById(R.id.HouseSellingPoint);
		rl8 = (RelativeLayout) view.findViewById(R.id.rl8);
		rl9 = (RelativeLayout) view.findViewById(R.id.rl9);
		rl7 = (RelativeLayout) view.findViewById(R.id.rl7);
		rl6 = (RelativeLayout) view.findViewById(R.id.rl6);
		iv7 = (ImageView) view.findViewById(R.id.iv7);
		iv8 = (ImageView) view.findViewById(R.id.iv8);
		iv6 = (ImageView) view.findViewById(R.id.iv6);
		iv5 = (ImageView) view.findViewById(R.id.iv5);
		iv4 = (ImageView) view.findViewById(R.id.iv4);
		iv3 = (ImageView) view.findViewById(R.id.iv3);
		iv2 = (ImageView) view.findViewById(R.id.iv2);
		iv1 = (ImageView) view.findViewById(R.id.iv1);
		RelativeLayout01 = (RelativeLayout) view
				.findViewById(R.id.RelativeLayout01);
		RelativeLayout04 = (RelativeLayout) view
				.findViewById(R.id.RelativeLayout04);
		RelativeLayout02 = (RelativeLayout) view
				.findViewById(R.id.RelativeLayout02);
		RelativeLayout03 = (RelativeLayout) view
				.findViewById(R.id.RelativeLayout03);
		tvRight = (TextView) view.findViewById(R.id.tvRight);
		ivRight = (ImageView) view.findViewById(R.id.ivRight);
		tvleft = (TextView) view.findViewById(R.id.tvleft);
		ivLeft = (ImageView) view.findViewById(R.id.ivLeft);
		rl5 = (RelativeLayout) view.findViewById(R.id.rl5);
		rl4 = (RelativeLayout) view.findViewById(R.id.rl4);
		rl3 = (RelativeLayout) view.findViewById(R.id.rl3);
		rl2 = (RelativeLayout) view.findViewById(R.id.rl2);
		relativeLayout3 = (RelativeLayout) view.findViewById(R.id.relativeLayout3);
		rl1 = (RelativeLayout) view.findViewById(R.id.rl1);
		rlUpDown = (RelativeLayout) view.findViewById(R.id.rlUpDown);
		scrollView1 = (ScrollView) view.findViewById(R.id.scrollView1);
		btnfqyy = (Button) view.findViewById(R.id.btnfqyy);
		down_info = (ImageView) view.findViewById(R.id.down_info);
		txtHouseName = (TextView) view.findViewById(R.id.txtHouseName);
		txtSuperAgent = (TextView) view.findViewById(R.id.txtSuperAgent);
		txtDoorModel = (TextView) view.findViewById(R.id.txtDoorModel);
		txtBuildingImages = (TextView) view.findViewById(R.id.txtBuildingImages);
		txtAgentrs = (TextView) view.findViewById(R.id.txtAgentrs);
		imgPictures = (ImageView) view.findViewById(R.id.imgPictures);
		txtHousings = (TextView) view.findViewById(R.id.txtHousings);
		txtInterestedBuyers = (TextView) view
				.findViewById(R.id.txtInterestedBuyers);
		txtSalesPromotion = (TextView) view
				.findViewById(R.id.txtSalesPromotion);
		txtTheTarget = (TextView) view.findViewById(R.id.txtTheTarget);
		txtSellingPoint = (TextView) view.findViewById(R.id.txtSellingPoint);
		txtSupport = (TextView) view.findViewById(R.id.txtSupport);
		txtHoseParameter = (TextView) view.findViewById(R.id.txtHoseParameter);
		txtPrice = (TextView) view.findViewById(R.id.txtPrice);
		txtAddress = (TextView) view.findViewById(R.id.txtAddress);
		// The launching intent must carry the "houseId" int and "thumbnail" string extras; without
		// extras getExtras returns null and this line throws.
		houseId = getActivity().getIntent().getExtras().getInt("houseId");
		tvContent = (TextView) view.findViewById(R.id.tvContent);

		Thumbnail = getActivity().getIntent().getExtras().getString("thumbnail");
		lruCacheImg = LruCacheImg.getInstance();
		// Favouriting stays disabled until setValue has the favorites id of the loaded house.
		HousingDetailsActivity.iv_collect.setClickable(false);
	}

	// Created in a field initializer, so it is bound to the Looper of the thread that builds the
	// fragment and updates views there. It returns early once the fragment is detached, because
	// every branch needs getActivity.
	private Handler houseInfoHandler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) return;
			Gson g = new Gson();

			switch (msg.what) {
			case 200:
				String jsonStr = msg.obj.toString(); // 通过msg传递过来的JSON数据

				// Parses the whole response into a new HouseEntity and replaces the static he
				// before setValue reads it.
				he = g.fromJson(jsonStr,
						new TypeToken<HouseEntity>() {
						}.getType());

				loadProgressDialog.dismiss();
				// A fresh dialog is made after each dismiss, so the next houseInfo call shows a
				// new one.
				loadProgressDialog = new CustomProgressDialog(getActivity(),
						"正在加载...");
				setValue();

				scrollView1.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(View.VISIBLE);
				tvNoMsg.setVisibility(View.GONE);
				ivNoMsg.setVisibility(View.GONE);
				break;
			default:
				// Any code other than 200 is a failure: the content and bottom bar hide and the
				// retry icon and text show.
				System.out.println("getCode failt");
				System.out.println(msg.what + ":statusCode ");

				loadProgressDialog.dismiss();
				loadProgressDialog = new CustomProgressDialog(getActivity(),
						"正在加载...");
				tvNoMsg.setVisibility(View.VISIBLE);
				ivNoMsg.setVisibility(View.VISIBLE);
				scrollView1.setVisibility(View.GONE);
				bottomBar.setVisibility(View.GONE);
			}
			super.handleMessage(msg);
		}

	};

	// Starts the request thread first and then shows the dialog on the calling thread; the dialog
	// is dismissed in houseInfoHandler.
	public void houseInfo() {

		new Thread(new HouseInfoThread()).start();
		loadProgressDialog.show();
	}

	public class HouseInfoThread implements Runnable { // 获取楼盘基本信息

		public void run() {
			// Gives this worker its own message queue before AsyncDataProcClient is built on it;
			// Looper.loop then keeps the thread processing messages.
			Looper.prepare();
			AsyncDataProcClient queryById = new AsyncDataProcClient(
					getActivity(), houseInfoHandler);
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("abc", getActivity().MODE_PRIVATE);

			// Query parameters are the house id and the "Guid" string from the "abc" preferences,
			// which is empty if none is stored.
			String url = RequestHelper.queryByIdHouseReq
					.makeHttpUrl(new String[] { houseId + "",
							sharedPreferences.getString("Guid", "") });

			queryById.handleHttpGet("https://api.example:8008/api/house/" + url);
			Looper.loop();
		}
	}
	// Restores the offset saved when the intro was expanded, using x = 0 because only vertical
	// scrolling applies.
	private Runnable runnable1 = new Runnable() {
		public void run() {
			scrollView1.scrollTo(0, (int) scrollPosition1);
		}
	};

	// Main image key from the intent, used both as the LruCacheImg key and as a request parameter.
	String Thumbnail;
	// Holds the last decoded main image; setValue also sets it on a cache hit.
	Bitmap bitmap = null;
	// Main-thread handler for the main image: on 200 it Base64-decodes the body, caches it under
	// Thumbnail and shows it. An empty body skips decoding, so the field's current value (null on
	// the first load) is cached and shown.
	@SuppressLint("NewApi")
	private Handler getImgHandler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				String str = msg.obj.toString();
				byte[] b = null;
				InputStream input = null;
				if (!(str.equals(""))) {
					b = Base64.decode(str, Base64.DEFAULT);
					input = new ByteArrayInputStream(b);
					bitmap = BitmapFactory.decodeStream(input, null, null);
				}
				lruCacheImg.addBitmapToMemoryCache(Thumbnail, bitmap);
				imgPictures.setImageBitmap(bitmap);
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				break;
			default:
				System.out.println("getCode failt");
				System.out.println(msg.what + ":statusCode ");

			}
			super.handleMessage(msg);
		}
	};

	// Called only from setValue when the main image is not in the cache.
	public void getImg() {

		new Thread(new getImgThread()).start();
	}

	// Asks for an image 550 design units wide, scaled to this screen; with a ratio of 1.5 the
	// width sent is 825. The ratio is computed locally in the same way as in setValue.
	public class getImgThread implements Runnable { // 获取楼盘图片

		public void run() {
			Looper.prepare();
			DisplayMetrics dm = new DisplayMetrics();
			dm = getActivity().getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			final double WidthProportion = (double) width / WidthAndHeight.width;

			AsyncDataProcClient include = new AsyncDataProcClient(
					getActivity(), getImgHandler);
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("abc", getActivity().MODE_PRIVATE);

			String url = RequestHelper.getImgReq.makeHttpUrl(new String[] {
					sharedPreferences.getString("Guid", ""), Thumbnail,
					(int) (WidthProportion * 550) + "" });
			include.handleHttpGet("https://api.example:8008/api/Upload" + url);
			Looper.loop();
		}

	}

	/**
	 * 操作消息队列，处理图片展示
	 * */
	private class UIqueuehandler extends Handler {
		private String key;
		private ImageView iv;

		/**
		 * The constructor sleeps 100 ms on the calling thread, which is the main thread inside
		 * createImg, so each uncached avatar delays the loop that much. The handler is bound to
		 * that thread's Looper, so handleMessage updates the view there.
		 */
		public UIqueuehandler(ImageView iv, String key) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.iv = iv;
			this.key = key;

		}

		/**
		 * Only what == 1 from getLittleImgHandler is handled; it sets the bitmap, which may be
		 * null, on this handler's own view and caches it under this handler's key.
		 */
		@Override
		public void handleMessage(Message msg) {
			System.out.println("开始处理界面");
			if (msg.what == 1) {
				System.out.println("收到图片转换消息 ");
				try {

					String tag = iv.getTag() + "";
					Bitmap bitmap = (Bitmap) msg.obj;
					iv.setImageBitmap(bitmap);

					lruCacheImg.addBitmapToMemoryCache(key, bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// Built inside getLittleImgThread after Looper.prepare, so it runs on that worker thread; it
	// decodes there and forwards the bitmap to the main-thread UIqueuehandler rather than touching
	// the view.
	@SuppressLint("NewApi")
	private class getLittleImgHandler extends Handler {
		private UIqueuehandler muiqueuehandler;

		public getLittleImgHandler(UIqueuehandler uiqhandler) {
			this.muiqueuehandler = uiqhandler;
		}

		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				String str = msg.obj.toString();
				byte[] b = null;
				InputStream input = null;
				Bitmap bitmap = null;
				// An empty body leaves bitmap null, and that null is still forwarded, so the view
				// is set with no image.
				if (!(str.equals(""))) {
					b = Base64.decode(str, Base64.DEFAULT);
					input = new ByteArrayInputStream(b);
					bitmap = BitmapFactory.decodeStream(input, null, null);
				}
				// obtainMessage(1, bitmap) matches the what == 1 check in UIqueuehandler; any
				// other code is only logged and the avatar stays blank.
				muiqueuehandler.obtainMessage(1, bitmap).sendToTarget();
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				break;
			default:
				System.out.println("getCode failt");
				System.out.println(msg.what + ":statusCode ");

			}
			super.handleMessage(msg);
		}
	}

	public class getLittleImgThread implements Runnable { // 获取经纪人头像
		/**
		 * Avatar key sent as the request's image parameter; each thread keeps its own copy, so
		 * later changes to littleThumbnail do not reach it.
		 */
		String thumbnailKey = "";
		// the handler of the view this thread loads for, taken when the thread is created
		private UIqueuehandler targetHandler;

		/**
		 * Must be constructed right after uiqueuehandler is assigned for the target view, because
		 * it stores that field's value at this point.
		 */
		public getLittleImgThread(String key) {
			this.thumbnailKey = key;
			this.targetHandler = uiqueuehandler;
		}

		/**
		 * Like getImgThread, but asks for 80 design units of width, the same scaled size createImg
		 * gives each avatar view.
		 */
		public void run() {
			Looper.prepare();
			DisplayMetrics dm = new DisplayMetrics();
			dm = getActivity().getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			final double WidthProportion = (double) width / WidthAndHeight.width;

			getLittleImgHandler gi = new getLittleImgHandler(targetHandler);
			AsyncDataProcClient include = new AsyncDataProcClient(
					getActivity(), gi);
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("abc", getActivity().MODE_PRIVATE);

			String url = RequestHelper.getImgReq.makeHttpUrl(new String[] {
					sharedPreferences.getString("Guid", ""), thumbnailKey,
					(int) (WidthProportion * 80) + "" });
			include.handleHttpGet("https://api.example:8008/api/Upload" + url);
			Looper.loop();
		}

	}

	// Reassigned once per uncached avatar in createImg; it only matters at the moment a
	// getLittleImgThread is constructed.
	private UIqueuehandler uiqueuehandler;


}
