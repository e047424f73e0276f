/*
 * Lets the user view and edit a profile passed in as a MyInfo extra, then returns the edited
 * values to the caller with result code 89. onCreate binds the views, scales them, wires the
 * listeners and then fills them. That order matters because setValue clicks the sex buttons, whose
 * listeners must already exist. A new head picture goes from the picker popup through the camera
 * or gallery, a square crop, a save to external storage and a multipart POST on a worker thread,
 * and the outcome is reported to LoadHandler. The stored head image is fetched as Base64 on
 * another thread, decoded in getImgHandler and kept in the shared LruCacheImg under its name,
 * while a three-wheel date picker writes the birthday text and clamps the day wheel for short
 * months.
 */
package com.garravel.app.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.widget.time.JudgeDate;
import com.widget.time.OnWheelScrollListener;
import com.widget.time.ScreenInfo;
import com.widget.time.WheelMain;
import com.widget.time.WheelView;
import com.garravel.app.R;
import com.garravel.app.constance.WidthAndHeight;
import com.garravel.app.entity.MyInfo;
import com.garravel.app.entity.Response;
import com.garravel.app.util.MyActivityManager;
import com.garravel.app.util.SaveBitmapToSDCard;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.util.XCRoundRectImageView;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.CustomProgressDialog;
import com.garravel.app.utils.LruCacheImg;
import com.garravel.app.utils.RequestHelper;
import com.garravel.app.utils.SelectPicPopupWindow;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

@SuppressLint("NewApi")
public class MineInfoActivity extends Activity implements OnClickListener {

	private static final int PHOTO_REQUEST_TAKEPHOTO = 12;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 23;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 34;// 结果
	private static final String CHARSET = "utf-8"; // 设置编码
	WheelView wv1;
	WheelView wv2;
	WheelView wv3;
	CustomProgressDialog loadProgressDialog;
	private EditText etRealName, etNickName, etId, etSignature, etAddress;
	private TextView etPhone, etCard;
	private Button btnMan, btnWoman;
	private TextView tvHead, tvRealName, tvNickName, tvPrompt, tvId, tvBirthday,
			tvBirthdayValue, tvSex, tvSignature, tvAddress, tvPhone, tvCard,
			tvRemind;
	private ScrollView scrollView1;
	private ImageView ivReturn, ivRightHead, ivPhone, ivCard,down_info;
	private XCRoundRectImageView ivHead;
	private MyInfo mi;
	private RelativeLayout rlTitle, rlHead, rlRealName, rlNickName, rlId,
			rlBirthday, rlSex, rlSignature, rlAddress, rlPhone, rlCard,
			rlBottom,rlTime1,rlUpDown;
	Bitmap headBtm = null;
	Response rs = new Response();
	private String newName = "image.png";
	/**
	 * Path the upload streams from. uploadFile never writes this file itself; onActivityResult
	 * calls SaveBitmapToSDCard.saveBitmap1 just before upload so the cropped picture is expected
	 * to be there.
	 */
	private String uploadFile = Environment.getExternalStorageDirectory() + "/image.png";;
	/**
	 * HTTP status of the last upload response. It stays -1 until a response has been read, and
	 * LoadHandler treats anything other than 200 as a failure.
	 */
	private int status = -1;
	/**
	 * Runs on the main thread for uploadThread's messages. A what of 86 means the request threw;
	 * otherwise success needs both status 200 and an isSucess of 1 in the parsed Response, and
	 * only then is the cropped bitmap shown and imgState set. The progress dialog is dismissed on
	 * every path.
	 */
	private Handler LoadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 86) {
				Toast.makeText(MineInfoActivity.this, "上传失败", Toast.LENGTH_LONG).show();
				loadProgressDialog.dismiss();
			} else if (status == 200) {
				if (rs.getIsSucess() == 1) {

					imgState = 1;
					Toast.makeText(MineInfoActivity.this, "上传成功", Toast.LENGTH_LONG).show();
					ivHead.setImageBitmap(headBtm);

				}
				loadProgressDialog.dismiss();
			} else {
				Toast.makeText(MineInfoActivity.this, "上传失败", Toast.LENGTH_LONG).show();
				loadProgressDialog.dismiss();
			}

		}
	};
	/**
	 * Starts at 0 and becomes 1 after a successful upload; it is handed back to the caller in the
	 * result extras.
	 */
	private int imgState = 0;
	/**
	 * Bank card fields come from the launching intent and are replaced by a result code 99 reply;
	 * otherwise they are returned as received.
	 */
	private String AccountName = "";
	private String BankName = "";
	private String Bank = "";
	private String CardNo = "";
	private String Sex = "";
	private String Birthday = "";
	private String Name = "";
	private String UserName = "";
	private String IDNumber = "";
	private String Signature = "";
	private String Address = "";
	private String Mobile = "";
	private RelativeLayout rlTime;
	private WheelMain wheelMain;
	private LruCacheImg lci;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myinfoactivity);
		MyActivityManager mam = MyActivityManager.getInstance();
		// Registers this activity with the shared MyActivityManager stack.
		mam.pushOneActivity(this);
		// init must come first because every later step dereferences the views it finds.
		// setOnclick must come before setValue, whose performClick on the sex buttons relies on
		// those listeners to style the buttons and set Sex.
		init();
		setWidthAndHeight();
		setOnclick();
		setValue();

	}

	/**
	 * Empty: every view gets its own anonymous listener in setOnclick, so nothing is routed
	 * through this method.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
	}

	/**
	 * Camera output target. The same file is then passed to the crop step, so both steps must
	 * refer to it.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(),
			"head.png");

	/**
	 * Handles the picture popup's buttons. The popup is closed before either the camera or the
	 * gallery request is started.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {

			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// 拍照
				Intent cameraintent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(tempFile));
				startActivityForResult(cameraintent, PHOTO_REQUEST_TAKEPHOTO);

				break;
			case R.id.btn_pick_photo:
				// 相册选择图片
				Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
				getAlbum.setType("image/*");
				startActivityForResult(getAlbum, PHOTO_REQUEST_GALLERY);

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Asks a crop activity for a 1:1 crop of the chosen image at 300 by 300 pixels. Because
	 * return-data is true, the result comes back inline as a Bitmap under "data" in the extras,
	 * with request code PHOTO_REQUEST_CUT.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);// 黑边
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		System.out.println("22================");
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * A new popup is created on each head-row click, and itemsOnClick dismisses it.
	 */
	SelectPicPopupWindow menuWindow;

	private void upload() {
		// The dialog is created and shown on the main thread before the worker starts, because
		// LoadHandler dismisses this same instance when the upload ends.
		loadProgressDialog = new CustomProgressDialog(this, "正在上传...");
		loadProgressDialog.show();
		new Thread(new uploadThread()).start();

	}

	/**
	 * Worker body for upload; it keeps the blocking network call off the main thread.
	 */
	public class uploadThread implements Runnable {

		@Override
		public void run() {

			uploadFile();

		}

	}

	/**
	 * 以 multipart 表单上传头像图片到服务器，结果交给 LoadHandler 处理
	 */
	private void uploadFile() {
		// A random boundary is made for each request. The same string goes into the Content-Type
		// header and into every part delimiter, so they must match exactly.
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
		String PREFIX = "--", LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data"; // 内容类型
		try {
			URL url = new URL("https://api.example:8008/api/HumanHead");// 定义url

			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// Connect and read each time out after 3000 ms; a timeout throws and is reported as
			// message 86.
			con.setConnectTimeout(3000);
			con.setReadTimeout(3000);
			con.setDoInput(true); // 允许输入流
			con.setDoOutput(true); // 允许输出流
			con.setUseCaches(false); // 不使用缓存
			con.setRequestMethod("POST"); // Post方式

			// The Guid stored in the "abc" preferences is sent as a form field; if the key is
			// absent, an empty value is sent.
			SharedPreferences sharedPreferences = getSharedPreferences("abc",
					Activity.MODE_PRIVATE);

			con.setRequestProperty("Connection", "Keep-Alive"); // 设置一些公共属性，指定发送数据的格式
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary="
					+ BOUNDARY);
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());// 返回一个写入数据内容的对象
			// 上传的表单参数部分
			StringBuilder newSb = new StringBuilder();
			newSb.append(PREFIX);
			newSb.append(BOUNDARY);
			newSb.append(LINE_END);
			newSb.append("Content-Disposition:form-data;name=\"Guid\"\r\n\r\n");
			newSb.append(sharedPreferences.getString("Guid", ""));
			newSb.append(LINE_END);
			ds.write(newSb.toString().getBytes());

			// Header of the second part. The server reads the file under the field name "file",
			// with filename newName.
			StringBuffer sb = new StringBuffer();
			sb.append(PREFIX);
			sb.append(BOUNDARY);
			sb.append(LINE_END);
			/**
			 * 这里重点注意： name里面的值为服务器端需要key
			 */

			sb.append("Content-Disposition: form-data; name=\"" + "file"
					+ "\"; filename=\"" + newName + "\"" + LINE_END);
			sb.append("Content-Type: " + "application/octet-stream; charset="
					+ CHARSET + LINE_END);
			sb.append(LINE_END);

			ds.write(sb.toString().getBytes());

			// Streams the file in 1024-byte chunks. count only tallies chunks for the log line;
			// for example, a 2500-byte file gives 3.
			FileInputStream fStream = new FileInputStream(uploadFile);
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];

			int length = -1;
			int count = 0;

			while ((length = fStream.read(buffer)) != -1) {// 开始往里写读到的文件
				count++;
				ds.write(buffer, 0, length);
			}
			fStream.close();
			// The CRLF ends the file part. The closing delimiter is the boundary with -- on both
			// sides, which marks the end of the multipart body.
			ds.write(LINE_END.getBytes());
			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();// 定义最后数据分隔线
			ds.write(end_data);
			ds.flush();

			// Reading the response code sends the request. getInputStream below throws for error
			// statuses, which lands in the catch and reports message 86.
			int res = con.getResponseCode();
			String msg = con.getResponseMessage();
			System.out.println(count + "===" + res + "----" + msg + "----");
			ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
			byte[] buff = new byte[100];

			int ch = -1;
			// Collects the whole body in 100-byte reads before decoding it as UTF-8 JSON into
			// Response.
			InputStream is = con.getInputStream();
			while ((ch = is.read(buff, 0, 100)) != -1) {
				swapStream.write(buff, 0, ch);
			}
			byte[] in_b = swapStream.toByteArray(); // in_b为转换之后的结果
			String jsonStr = new String(in_b, "UTF-8");
			Gson g = new Gson();
			rs = g.fromJson(jsonStr, new TypeToken<Response>() {
			}.getType());
			// status and rs are written on this worker thread and read by LoadHandler on the main
			// thread. Message 89 carries no data of its own; the handler reads both fields when it
			// arrives.
			status = con.getResponseCode();
			LoadHandler.sendEmptyMessage(89);
			System.out.println(rs.getIsSucess() + "aaaaa");
			ds.close();
			swapStream.close();
			is.close();
		} catch (Exception e) {
			// Any failure here, from opening the file to parsing the JSON, shows the failure
			// toast.
			LoadHandler.sendEmptyMessage(86);
			System.out.println("e" + e);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:
			if (resultCode == RESULT_OK) {
				startPhotoZoom(Uri.fromFile(tempFile));

			}
			break;

		case PHOTO_REQUEST_GALLERY:
			if (data != null)
				startPhotoZoom(data.getData());
			break;

		case PHOTO_REQUEST_CUT:
			// Cancelled crops are skipped. Otherwise the bitmap is read from the extras key
			// "data", as requested by return-data in startPhotoZoom.
			if (data != null && resultCode != RESULT_CANCELED) {
				Bundle bundle = data.getExtras();// Bundle相当于一个以String值作为key的HashMap值列表
				headBtm = (Bitmap) bundle.get("data");
				SaveBitmapToSDCard.saveBitmap1(this, headBtm);
				upload();

			}

			break;

		default:
			break;
		}

		// These checks run after the switch, whatever the request code. Result code 11 carries a
		// "phone" extra; result code 99 carries "name", "bank", "open" and "num".
		if (resultCode == 11) {
			etPhone.setText(data.getExtras().getString("phone"));
		}
		if (resultCode == 99) {
			AccountName = data.getExtras().getString("name");
			BankName = data.getExtras().getString("bank");
			Bank = data.getExtras().getString("open");
			CardNo = data.getExtras().getString("num");
			etCard.setText(CardNo);

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {

			if (!etRealName.getText().toString().equals("")
					&& etRealName.getText().toString() != null) {
				// Builds the same result as the ivReturn listener, so any change to these extras
				// must be made there too. The caller receives result code 89.
				Intent ii = new Intent();
				// Appending "" means a null field, such as a bank value missing from the launch
				// intent, is sent as the text "null".
				ii.putExtra("abc", AccountName + "");
				ii.putExtra("AccountName", AccountName + "");
				ii.putExtra("BankName", BankName + "");
				ii.putExtra("Bank", Bank + "");
				ii.putExtra("CardNo", CardNo + "");
				ii.putExtra("Sex", Sex + "");
				ii.putExtra("imgState", imgState);
				Birthday = tvBirthdayValue.getText().toString().trim() + "";
				Name = etRealName.getText().toString().trim() + "";
				UserName = etNickName.getText().toString().trim() + "";
				IDNumber = etId.getText().toString().trim() + "";
				Signature = etSignature.getText().toString().trim() + "";
				Address = etAddress.getText().toString().trim() + "";
				Mobile = etPhone.getText().toString().trim() + "";
				ii.putExtra("Birthday", Birthday + "");
				ii.putExtra("Name", Name + "");
				ii.putExtra("UserName", UserName + "");
				ii.putExtra("IDNumber", IDNumber + "");
				ii.putExtra("Signature", Signature + "");
				ii.putExtra("Address", Address + "");
				ii.putExtra("Mobile", Mobile + "");
				setResult(89, ii);
				finish();
			} else {
				Toast.makeText(this, "请输入真实姓名", Toast.LENGTH_LONG).show();
			}

		} else {
			return super.onKeyDown(keyCode, event);
		}
		// 拦截事件传递,从而屏蔽back键。
		return true;
	}

	/**
	 * Tracks the date panel: 1 while rlTime1 is shown and 0 while it is hidden. It starts at 1, so
	 * the first toggle hides the panel.
	 */
	private int state = 1;

	private void setOnclick() {
		// Opens the picture popup anchored at the bottom centre of the root layout rlAll.
		rlHead.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 显示窗口
				menuWindow = new SelectPicPopupWindow(MineInfoActivity.this,
						itemsOnClick);
				menuWindow.showAtLocation(
						(View) MineInfoActivity.this.findViewById(R.id.rlAll),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}

		});

		ivReturn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (!etRealName.getText().toString().equals("")
						&& etRealName.getText().toString() != null) {
					Intent ii = new Intent();
					ii.putExtra("abc", AccountName + "");
					ii.putExtra("AccountName", AccountName + "");
					ii.putExtra("BankName", BankName + "");
					ii.putExtra("Bank", Bank + "");
					ii.putExtra("CardNo", CardNo + "");
					ii.putExtra("Sex", Sex + "");
					ii.putExtra("imgState", imgState);

					Birthday = tvBirthdayValue.getText().toString().trim()
							+ "";
					Name = etRealName.getText().toString().trim() + "";
					UserName = etNickName.getText().toString().trim() + "";
					IDNumber = etId.getText().toString().trim() + "";
					Signature = etSignature.getText().toString().trim() + "";
					Address = etAddress.getText().toString().trim() + "";
					Mobile = etPhone.getText().toString().trim() + "";
					ii.putExtra("Birthday", Birthday + "");
					ii.putExtra("Name", Name + "");
					ii.putExtra("UserName", UserName + "");
					ii.putExtra("IDNumber", IDNumber + "");
					ii.putExtra("Signature", Signature + "");
					ii.putExtra("Address", Address + "");
					ii.putExtra("Mobile", Mobile + "");

					setResult(89, ii);
					finish();
				} else {
					Toast.makeText(MineInfoActivity.this, "请输入真实姓名", Toast.LENGTH_LONG).show();
				}

			}
		});
		// Opens the phone binding screen with the current number; its reply is matched by result
		// code 11 in onActivityResult.
		rlPhone.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent(MineInfoActivity.this,
						BindPhoneActivity.class);
				i.putExtra("num", etPhone.getText().toString());
				startActivityForResult(i, 0);
			}
		});
		// Uses request code 9, but the reply is matched by result code 99, not by this request
		// code.
		rlCard.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent(MineInfoActivity.this,
						BindCardActivity.class);
				startActivityForResult(i, 9);
			}

		});
		// The deepgray text colour marks the unselected button, so styles swap only when
		// switching. Sex is set to "0" on every click, including the performClick from setValue.
		btnMan.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (btnMan.getCurrentTextColor() == getResources().getColor(
						R.color.deepgray)) {

					btnMan.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bj));
					btnMan.setTextColor(getResources().getColor(R.color.bai));
					btnWoman.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.shapegray));
					btnWoman.setTextColor(getResources().getColor(
							R.color.deepgray));
				}
				Sex = "0";
			}
		});
		// Mirror of the man button: it takes the selected style only if it was unselected, and it
		// always sets Sex to "1".
		btnWoman.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (btnWoman.getCurrentTextColor() == getResources().getColor(
						R.color.deepgray)) {

					btnWoman.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bj));
					btnWoman.setTextColor(getResources().getColor(R.color.bai));
					btnMan.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.shapegray));
					btnMan.setTextColor(getResources().getColor(
							R.color.deepgray));
				}
				Sex = "1";
			}
		});

		// rlUpDown and rlBirthday share one toggle. From state 1 the panel hides and the arrow
		// shows downred; from state 0 the panel shows and the arrow shows upred.
		rlUpDown.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (state == 0) {
					down_info.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.upred));
					rlTime1.setVisibility(View.VISIBLE);
					state = 1;
				} else if (state == 1) {
					down_info.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.downred));
					rlTime1.setVisibility(View.GONE);
					state = 0;
				}
			}
		});
		
		rlBirthday.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (state == 0) {
					down_info.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.upred));
					rlTime1.setVisibility(View.VISIBLE);
					state = 1;
				} else if (state == 1) {
					down_info.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.downred));
					rlTime1.setVisibility(View.GONE);
					state = 0;
				}
			}
		});

	}

	/**
	 * Copies the MyInfo fields into the views, writing empty text for null values.
	 */
	private void setValue() {

		lci=LruCacheImg.getInstance();
		
		if (mi.getName() != null) {
			etRealName.setText(mi.getName());
		} else {
			etRealName.setText("");
		}
		if (mi.getUserName() != null) {
			etNickName.setText(mi.getUserName());
		} else {
			etNickName.setText("");
		}
		if (mi.getIDNumber() != null) {
			etId.setText(mi.getIDNumber());
		} else {
			etId.setText("");
		}
		// Sex 0 clicks the man button and 1 clicks the woman button. Any other value leaves both
		// buttons unstyled and Sex empty.
		if (mi.getSex() == 0) {
			btnMan.performClick();
		}
		if (mi.getSex() == 1) {
			btnWoman.performClick();

		}
		if (mi.getBirthday() != null) {
			tvBirthdayValue.setText(mi.getBirthday());
		} else {
			tvBirthdayValue.setText("");
		}
		if (mi.getSignature() != null) {
			etSignature.setText(mi.getSignature());
		} else {
			etSignature.setText("");
		}
		if (mi.getAddress() != null) {
			etAddress.setText(mi.getAddress());
		} else {
			etAddress.setText("");
		}
		if (mi.getMobile() != null) {
			etPhone.setText(mi.getMobile());
		} else {
			etPhone.setText("");
		}
		if (mi.getCardNo() != null) {
			etCard.setText(mi.getCardNo());
		} else {
			etCard.setText("");
		}
		// initTime reads tvBirthdayValue to seed the wheels, so the birthday text must be set
		// before this call.
		initTime();
		// The head image name is the cache key. A miss starts a network fetch; a hit sets the
		// cached bitmap directly.
		Thumbnail = mi.getHumanHead();
		if (lci.getBitmapFromMemCache(Thumbnail) == null) {
			getImg();
		} else {
			ivHead.setImageBitmap(lci.getBitmapFromMemCache(Thumbnail));
		}

	}

	/**
	 * Last decoded head bitmap. An empty Base64 string leaves it unchanged, and that previous
	 * value is still cached and shown.
	 */
	Bitmap bitmap = null;

	@SuppressLint("NewApi")
	private Handler getImgHandler = new Handler() {

		@Override
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			int statusCode = msg.what;

			if (statusCode == 200) {
				String imgStr = msg.obj.toString();
				byte[] b = null;
				InputStream input = null;
				if (!imgStr.equals("")) {
					b = Base64.decode(imgStr, Base64.DEFAULT);

					input = new ByteArrayInputStream(b);
					bitmap = BitmapFactory.decodeStream(input, null, null);
				}
				
				lci.addBitmapToMemoryCache(Thumbnail, bitmap);
				ivHead.setImageBitmap(bitmap);

				if (input != null) {
					try {
						input.close();

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				System.out.println("getCode failt");

				System.out.println(statusCode + ":statusCode ");
			}

			super.handleMessage(msg);
		}
	};
	/**
	 * Name of the head image taken from MyInfo; it is both the cache key and a query parameter of
	 * the fetch.
	 */
	private String Thumbnail = "";

	public void getImg() {
		new Thread(new getImgThread()).start();
	}

	/**
	 * Prepares a Looper on this worker thread and then blocks in loop(), so the thread keeps
	 * serving its message queue after the GET is issued.
	 */
	public class getImgThread implements Runnable {

		@Override
		public void run() {
			Looper.prepare();
			int width = getResources().getDisplayMetrics().widthPixels;
			// Scales 150 by the ratio of screen width to WidthAndHeight.width; for instance, a
			// ratio of 1.5 requests 225, truncated to an int.
			double WidthProportion = (double)width/WidthAndHeight.width;
			AsyncDataProcClient queryById = new AsyncDataProcClient(
					MineInfoActivity.this, getImgHandler);
			SharedPreferences sharedPreferences = getSharedPreferences("abc",
					Activity.MODE_PRIVATE);
			// RequestHelper.getImgReq builds the query from the Guid, the image name and the
			// scaled size, and the result is appended to the Upload endpoint.
			String Thub = RequestHelper.getImgReq.makeHttpUrl(new String[] {
					sharedPreferences.getString("Guid", ""), Thumbnail,
					(int) (WidthProportion * 150) + "" });
			String url = "https://api.example:8008/api/Upload" + Thub;
			queryById.handleHttpGet(url);
			Looper.loop();
		}
	}

	/**
	 * 设置窗体宽和高
	 */
	private void setWidthAndHeight() {
		// Each view is passed to ScreenFit with the type name of its parent layout, two flags and,
		// for some views, four integer offsets.
		ScreenFit sf = new ScreenFit(this);
		sf.setFit(rlTitle, "RelativeLayout", true, false);

		sf.setFit(rlHead, "RelativeLayout", true, false);
		sf.setFit(rlRealName, "RelativeLayout", true, false);
		sf.setFit(rlNickName, "RelativeLayout", true, false);
		sf.setFit(rlId, "RelativeLayout", true, false);
		sf.setFit(rlBirthday, "RelativeLayout", true, false);
		sf.setFit(rlSex, "RelativeLayout", true, false);
		sf.setFit(rlSignature, "RelativeLayout", true, false);
		sf.setFit(rlBottom, "RelativeLayout", true, false);
		sf.setFit(rlAddress, "RelativeLayout", true, false);
		sf.setFit(rlPhone, "RelativeLayout", true, false);
		sf.setFit(rlCard, "RelativeLayout", true, false);
		sf.setFit(rlTime, "RelativeLayout", false, true);
		sf.setFit(rlUpDown, "RelativeLayout", true, false, 0, 20, 0, 0);
		sf.setFit(rlTime1, "RelativeLayout", false, false, 0, 20, 0, 0);
		sf.setFit(ivReturn, "RelativeLayout", true, true, 20, 0, 0, 0);
		sf.setFit(ivRightHead, "RelativeLayout", true, true, 0, 0, 20, 0);
		sf.setFit(ivHead, "RelativeLayout", true, true, 0, 0, 40, 0);
		sf.setFit(ivPhone, "RelativeLayout", true, true, 0, 0, 20, 0);
		sf.setFit(ivCard, "RelativeLayout", true, true, 0, 0, 20, 0);
		sf.setFit(btnMan, "LinearLayout", true, true);
		sf.setFit(btnWoman, "LinearLayout", true, true, 15, 0, 0, 0);
		sf.setFit(tvHead, "RelativeLayout", false, false, 20, 0, 0, 0);
		sf.setFit(tvRealName, "RelativeLayout", false, false, 20, 0, 0, 0);
		sf.setFit(tvNickName, "RelativeLayout", false, false, 20, 0, 0, 0);
		sf.setFit(tvPrompt, "RelativeLayout", false, false, 0, 15, 0, 0);
		sf.setFit(tvId, "RelativeLayout", false, false, 20, 0, 0, 0);
		sf.setFit(tvBirthday, "RelativeLayout", false, false, 20, 0, 0, 0);
		sf.setFit(tvSex, "RelativeLayout", false, false, 20, 0, 0, 0);
		sf.setFit(tvSignature, "RelativeLayout", false, false, 20, 0, 0, 0);
		sf.setFit(tvAddress, "RelativeLayout", false, false, 20, 0, 0, 0);
		sf.setFit(tvPhone, "RelativeLayout", false, false, 20, 0, 0, 0);
		sf.setFit(tvCard, "RelativeLayout", false, false, 20, 0, 0, 0);
		sf.setFit(tvRemind, "RelativeLayout", true, false, 20, 0, 0, 0);
		sf.setFit(etRealName, "RelativeLayout", true, false, 10, 0, 0, 0);
		sf.setFit(etNickName, "RelativeLayout", true, false, 10, 0, 0, 0);
		sf.setFit(etId, "RelativeLayout", true, false, 10, 0, 0, 0);
		sf.setFit(etSignature, "RelativeLayout", true, false, 10, 0, 0, 0);
		sf.setFit(etAddress, "RelativeLayout", true, false, 10, 0, 0, 0);
		sf.setFit(etPhone, "RelativeLayout", true, false, 10, 0, 0, 0);
		sf.setFit(etCard, "RelativeLayout", true, false, 10, 0, 0, 0);
	}

	/**
	 * 初始化
	 */
	private void init() {

		// mi must be present in the launching intent, because setValue reads it without a null
		// check.
		mi = (MyInfo) getIntent().getSerializableExtra("mi");

		etRealName = (EditText) findViewById(R.id.etRealName);
		etNickName = (EditText) findViewById(R.id.etNickName);
		etId = (EditText) findViewById(R.id.etId);
		etSignature = (EditText) findViewById(R.id.etSignature);
		etAddress = (EditText) findViewById(R.id.etAddress);
		etPhone = (TextView) findViewById(R.id.etPhone);
		etCard = (TextView) findViewById(R.id.etCard);

		btnMan = (Button) findViewById(R.id.btnMan);
		btnWoman = (Button) findViewById(R.id.btnWoman);

		tvHead = (TextView) findViewById(R.id.tvHead);
		tvRealName = (TextView) findViewById(R.id.tvRealName);
		tvNickName = (TextView) findViewById(R.id.tvNickName);
		tvPrompt = (TextView) findViewById(R.id.tvPrompt);
		tvId = (TextView) findViewById(R.id.tvId);
		tvBirthday = (TextView) findViewById(R.id.tvBirthday);
		tvBirthdayValue = (TextView) findViewById(R.id.tvBirthdayValue);
		tvSex = (TextView) findViewById(R.id.tvSex);
		tvSignature = (TextView) findViewById(R.id.tvSignature);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvCard = (TextView) findViewById(R.id.tvCard);
		tvRemind = (TextView) findViewById(R.id.tvRemind);

		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);

		down_info = (ImageView) findViewById(R.id.down_info);
		ivReturn = (ImageView) findViewById(R.id.ivReturn);
		ivRightHead = (ImageView) findViewById(R.id.ivRightHead);
		ivHead = (XCRoundRectImageView) findViewById(R.id.ivHead);
		ivPhone = (ImageView) findViewById(R.id.ivPhone);
		ivCard = (ImageView) findViewById(R.id.ivCard);

		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
		rlHead = (RelativeLayout) findViewById(R.id.rlHead);
		rlRealName = (RelativeLayout) findViewById(R.id.rlRealName);
		rlNickName = (RelativeLayout) findViewById(R.id.rlNickName);
		rlId = (RelativeLayout) findViewById(R.id.rlId);
		rlBirthday = (RelativeLayout) findViewById(R.id.rlBirthday);
		rlSex = (RelativeLayout) findViewById(R.id.rlSex);
		rlTime1 = (RelativeLayout) findViewById(R.id.rlTime1);
		rlTime = (RelativeLayout) findViewById(R.id.rlTime);
		rlUpDown = (RelativeLayout) findViewById(R.id.rlUpDown);
		rlSignature = (RelativeLayout) findViewById(R.id.rlSignature);
		rlAddress = (RelativeLayout) findViewById(R.id.rlAddress);
		rlPhone = (RelativeLayout) findViewById(R.id.rlPhone);
		rlCard = (RelativeLayout) findViewById(R.id.rlCard);
		rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);

		// Bank fields come from the intent extras; any key missing there leaves its field null.
		AccountName = getIntent().getExtras().getString("AccountName");
		BankName = getIntent().getExtras().getString("BankName");
		Bank = getIntent().getExtras().getString("Bank");
		CardNo = getIntent().getExtras().getString("CardNo");

	}

	/**
	 * mCalendar starts at the current date and supplies the wheels when no birthday is set.
	 */
	Calendar mCalendar = Calendar.getInstance();
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private boolean hasTime = false;

	/**
	 * 初始化时间数据
	 */
	private void initTime() {
		// 时间选择器
		LayoutInflater inflater = LayoutInflater.from(this);
		// The picker layout is inflated unattached and is only added to rlTime at the end, after
		// the wheels are configured.
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		// hasTime is false, so WheelMain is built for a date without a time.
		wheelMain = new WheelMain(timepickerview, hasTime);
		wheelMain.screenheight = screenInfo.getHeight();

		wv1 = (WheelView) timepickerview.findViewById(R.id.year);
		wv2 = (WheelView) timepickerview.findViewById(R.id.month);
		wv3 = (WheelView) timepickerview.findViewById(R.id.day);

		ScreenFit sf = new ScreenFit(this);
		sf.setFit(wv1, "LinearLayout", false, true);
		sf.setFit(wv2, "LinearLayout", false, true, 15, 0, 0, 0);
		sf.setFit(wv3, "LinearLayout", false, true, 15, 0, 0, 0);

		// The three touch listeners are identical. While a wheel is being touched the ScrollView
		// may not intercept, so vertical drags turn the wheel instead of scrolling the page.
		wv1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 允许ScrollView截断点击事件，ScrollView可滑动
					scrollView1.requestDisallowInterceptTouchEvent(false);
				} else {
					// 不允许ScrollView截断点击事件，点击事件由子View处理
					scrollView1.requestDisallowInterceptTouchEvent(true);
				}
				// 必须为false。否则与wheel的触摸事件产生冲突
				return false;
			}
		});
		wv2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 允许ScrollView截断点击事件，ScrollView可滑动
					scrollView1.requestDisallowInterceptTouchEvent(false);
				} else {
					// 不允许ScrollView截断点击事件，点击事件由子View处理
					scrollView1.requestDisallowInterceptTouchEvent(true);
				}
				// 必须为false。否则与wheel的触摸事件产生冲突
				return false;
			}
		});
		wv3.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 允许ScrollView截断点击事件，ScrollView可滑动
					scrollView1.requestDisallowInterceptTouchEvent(false);
				} else {
					// 不允许ScrollView截断点击事件，点击事件由子View处理
					scrollView1.requestDisallowInterceptTouchEvent(true);
				}
				// 必须为false。否则与wheel的触摸事件产生冲突
				return false;
			}
		});
		// After the year wheel stops, February's day is clamped by leap year, with year = item +
		// 1990. Item 10 is 2000, which is divisible by 400 and so a leap year, capping the day at
		// item 28; item 11 (2001) caps it at 27.
		wv1.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				if (wv2.getCurrentItem() == 1) {// 2月时才按年份修改天数
				if (((wv1.getCurrentItem() + 1990) % 4 == 0
						&& (wv1.getCurrentItem() + 1990) % 100 != 0 || (wv1
						.getCurrentItem() + 1990) % 400 == 0)) {// 年份变化，判断是否为闰年，并修改相应天数
					if (wv3.getCurrentItem() > 28) {
						wv3.setCurrentItem(28);
					}
				} else {
					if (wv3.getCurrentItem() > 27) {
						wv3.setCurrentItem(27);
					}
				}
				}
				// 将结果放到文本框中
				tvBirthdayValue.setText(getWeek(wheelMain.getTime()));
			}
		});
		// Month items start at 0, so 1 is February, and 3, 5, 8 and 10 are the 30-day months,
		// whose day wheel is capped at item 29.
		wv2.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				if (wheel.getCurrentItem() == 1) {// 判断是否为2月
					if (((wv1.getCurrentItem() + 1990) % 4 == 0
							&& (wv1.getCurrentItem() + 1990) % 100 != 0 || (wv1
							.getCurrentItem() + 1990) % 400 == 0)) {// 判断是否为闰年，并修改相应天数
						if (wv3.getCurrentItem() > 28) {
							wv3.setCurrentItem(28);
						}
					} else {
						if (wv3.getCurrentItem() > 27) {
							wv3.setCurrentItem(27);
						}
					}
				}
				if (wheel.getCurrentItem() == 3 || wheel.getCurrentItem() == 5
						|| wheel.getCurrentItem() == 8
						|| wheel.getCurrentItem() == 10) {
					if (wv3.getCurrentItem() > 29) {
						wv3.setCurrentItem(29);
					}
				}
				// 将结果放到文本框中
				tvBirthdayValue.setText(getWeek(wheelMain.getTime()));
			}
		});
		// A day change needs no clamping; it only refreshes the birthday text.
		wv3.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// 将结果放到文本框中
				tvBirthdayValue.setText(getWeek(wheelMain.getTime()));
			}

		});
		// mCalendar is reset from creatDate only when JudgeDate accepts that string as yyyy-MM-dd;
		// otherwise it keeps the current date it was created with.
		if (JudgeDate.isDate(creatDate(), "yyyy-MM-dd")) {
			try {
				mCalendar.setTime(dateFormat.parse(creatDate()));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		int year = 0;
		int month = 0;
		int day = 0;
		// The birthday text is split on dots as year.month.day. For example, "1995.6.12" gives
		// year 1995, month 5 (Calendar months start at 0) and day 12. A part that is not a number
		// throws NumberFormatException out of initTime.
		if (!tvBirthdayValue.getText().toString().equals("")
				&& tvBirthdayValue.getText().toString() != null) {
			year = Integer.parseInt(tvBirthdayValue.getText().toString()
					.split("\\.")[0]);

			month = Integer.parseInt(tvBirthdayValue.getText().toString()
					.split("\\.")[1]) - 1;
			day = Integer.parseInt(tvBirthdayValue.getText().toString()
					.split("\\.")[2]);
		} else {
			year = mCalendar.get(Calendar.YEAR);
			month = mCalendar.get(Calendar.MONTH);
			day = mCalendar.get(Calendar.DATE);
		}
		wheelMain.initDateTimePicker(year, month, day);
		rlTime.addView(timepickerview);
	}

	/**
	 * Formats mCalendar as year.month.day without zero padding, adding 1 to the zero-based month.
	 * For example, year 1995, month field 2 and day 5 give "1995.3.5".
	 */
	private String creatDate() {
		return mCalendar.get(Calendar.YEAR) + "." + "" + (mCalendar.get(Calendar.MONTH) + 1) + "."
				+ mCalendar.get(Calendar.DATE);
	}

	/**
	 * Parses dateStr with yyyy.MM.dd into a local Calendar and then returns dateStr itself. A
	 * parse failure only prints the stack trace.
	 */
	private String getWeek(String dateStr) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
		Calendar cc = Calendar.getInstance();
		try {
			cc.setTime(format.parse(dateStr));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateStr;
	}

}
