/*
 * Lets a user create a shipping address, or edit or delete an existing one, by posting form fields
 * to a shop server. onCreate picks the mode from the launching intent and loads the
 * province/city/county tree, either from the disk cache or from the server. parseAreaData turns
 * that JSON into the provinces list and two maps, which the area picker dialog consumes; picks
 * come back through onAreaChanged, which leaves regionCode empty until a county is chosen. Save
 * runs validateInput, then loadData for a new address or updateAddress for an existing one. Each
 * reply is cast to ResultInfo, and code 0 finishes the activity with result 125.
 */
package com.oblenex.qnb.model.pcenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.DiskCache;
import com.oblenex.qnb.entity.CityInfo2;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.bizz.json.AddCartRequest;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.dialog.ConfirmDialog;
import com.oblenex.qnb.model.pcenter.activities.AreaPickerDialog;
import com.oblenex.qnb.model.pcenter.beans.Address;
import com.oblenex.qnb.model.pcenter.parser.AddressListParser;
import com.oblenex.qnb.model.pcenter.parser.RawJsonParser;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.AreaChangeNotifier;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.StringUtils;
import com.oblenex.qnb.util.ToastUtil;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.CommonFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers with AreaChangeNotifier in onCreate and unregisters in onDestroy, so picker selections
 * reach onAreaChanged only while the fragment exists.
 */
public class MyAddressAddOrEditFragment extends CommonFragment implements View.OnClickListener , AreaChangeNotifier.AreaChangeListener{
	/**
	 * Maps each province object held in provinces to its cities; a province whose JSON has no
	 * sub_area gets no entry.
	 */
	Map<CityInfo2, ArrayList<CityInfo2>> cityMap = new HashMap<CityInfo2, ArrayList<CityInfo2>>();
	private ArrayList<CityInfo2> provinces = new ArrayList<CityInfo2>();
	/**
	 * Maps each city object stored in cityMap's lists to its counties, giving the picker's third
	 * level.
	 */
	Map<CityInfo2, ArrayList<CityInfo2>> countyMap = new HashMap<CityInfo2, ArrayList<CityInfo2>>();
	private boolean isNewAddress = true;
	private EditText phoneInput;
	private RelativeLayout regionLayout;
	private EditText zipInput;
	private TextView saveButton;
	private EditText nameInput;
	private EditText detailInput;
	private CheckBox defaultCheckBox;
	private CityInfo2 selectedArea;
	private Address address;
	private String provinceId = null;
	private String cityId = null;
	private String countyId = null;
	private String countyName;
	private String provinceName;
	private String cityName;
	private TextView cityView;
	private TextView countyView;
	private TextView provinceView;
	private DiskCache cache;
	private Intent intent;
	private int requestMode;
	/**
	 * Server-side code for the chosen county, taken from the county's "path" field; in edit mode
	 * it starts as the saved address's region number, and a new province or city pick resets it to
	 * null.
	 */
	private String regionCode;
	private InfoPanel loginUser = UserManager.getInstance(getActivity()).getUser();
	private String regionText;
	private JSONObject cachedAreaJson;
	/**
	 * Runs parseAreaData on the thread that created the fragment after a network load, so the
	 * lists the picker reads are filled there.
	 */
	public Handler localHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			parseAreaData();
		}

	};
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        cache = DiskCache.getDefault(getActivity());
	        // Reads the area tree saved by an earlier server response, so the request is skipped
	        // while the cached copy is still available.
	        cachedAreaJson = cache.getJson("area");
	        AreaChangeNotifier.getInstance().addListener(this);
	        
	        if (cachedAreaJson != null) {
	      	  parseAreaData();
	      } else {
	          loadAreas();
	      }
	        
	        intent = getActivity().getIntent();
			// A flag of 1 selects edit mode, and any other value, including a missing extra
			// (default 0), selects add mode.
			requestMode = intent.getIntExtra(IntentKeys.flagKey, 0);
			// The Address is read under the key "adress"; in add mode it may be absent, and
			// validateInput uses a null address to decide whether to show the missing-city toast.
			address = (Address) intent.getExtras().get(
					"adress");
			if (requestMode == 1) {
				isNewAddress = false;
			} else {
				isNewAddress = true;
			}
	    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_address_add_or_edit, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after onCreate has set isNewAddress, so the title and the delete button match the
		// mode.
		setupActionBar();
		bindViews(view);
		
	}
	
	private void bindViews(View view) {
		cityView = (TextView) view.findViewById(R.id.changeadd_city);
		countyView = (TextView) view.findViewById(R.id.changeadd_county);
		provinceView = (TextView) view.findViewById(R.id.changeadd_province);
		
		regionLayout = (RelativeLayout) view.findViewById(R.id.address_region);
		regionLayout.setOnClickListener(this);

		zipInput = (EditText) view.findViewById(R.id.address_zip);
		saveButton = (TextView) view.findViewById(R.id.address_save_btn);
		saveButton.setOnClickListener(this);
		nameInput = (EditText) view.findViewById(R.id.addressee_name);
		phoneInput = (EditText) view.findViewById(R.id.contact_phone);
		detailInput = (EditText) view.findViewById(R.id.address_detail);
		defaultCheckBox = (CheckBox) view.findViewById(R.id.set_defaul_checkbox);
		if (!isNewAddress) {
			defaultCheckBox
					.setChecked(address.isDefault());
			nameInput.setText(address.getName());
			phoneInput.setText(address.getPhone());
			detailInput.setText(address.getAddress());
			String region = address.getRegion();
			// The region string is expected to start with a separator; for example ",P,C,X" splits
			// into ["", "P", "C", "X"], which is why the names come from indexes 1 to 3, the same
			// shape updateAddress writes back.
			String[] regionarray = region.split(",");
			provinceView.setText(regionarray[1]);
			cityView.setText(regionarray[2]);
			countyView.setText(regionarray[3]);
			zipInput.setText(address.getZip());
			// Seeding regionCode lets an unchanged edited address pass validation and be sent with
			// its existing code.
			regionCode = address.getRegionNum();
			
		}
	}

	private void setupActionBar() {
		setTitleMode(AppConstants.currentPage);
		if (isNewAddress) {
			setTitle(R.string.new_address);
		} else {
			setTitle(R.string.edit_address);
			// Deleting is offered only in edit mode, because it needs the id of the loaded
			// address.
			setRightButton(R.string.delete_address,
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							ConfirmDialog dialog = new ConfirmDialog(
									getActivity(), "删除地址", "确认删除地址？", "确定",
									"取消");
							dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {

								@Override
								public void onConfirm() {
									handler.sendEmptyMessage(MSG_SHOW_LOADING);
									RequestBuilder rb = new RequestBuilder();
									RequestParams rp = new RequestParams();
									rp.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Member&a=delAddress");
									rp.addKey("member_id")
											.addValue(loginUser.getMemberId() + "");
									rp.addKey("address_id")
											.addValue(address.getId()
													+ "");
									rb.setBuilder(rp);
									rb.setUrl(AddCartRequest.class
											.getName());
									// The delete reply goes to createDeleteListener, which treats
									// code 0 as success; network failures go to
									// createErrorListener.
									RequestSender.sendRequest(getActivity(),
											createDeleteListener(),
											createErrorListener(), rb);
								}

								@Override
								public void onCancel() {

								}
							});
							dialog.show();

						}
					});

		}
	}

	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.error(" data failed to load" + error.getMessage());
				// Removing any queued failure message first means repeated errors leave at most
				// one MSG_LOAD_FAILED pending from here.
				handler.removeMessages(MSG_LOAD_FAILED);
				handler.sendEmptyMessage(MSG_LOAD_FAILED);
			}
		};
	}

	private Response.Listener<Object> createDeleteListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				Logger.debug(response.toString());
				Logger.debug(response.toString());
				ResultInfo result = (ResultInfo) response;
				int code = result.getCode();

				handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
				if (code == 0) {
					// The activity is finished only while the fragment is still attached, because
					// getActivity() is needed for the toast and the result.
					if (!isDetached()) {
						ToastUtil.showToast(getActivity(), "删除成功");
						// Result 125 is the same code the add and update paths return, so the
						// caller gets one success code for all three operations.
						getActivity().setResult(125);
						getActivity().finish();
					}
				} else {
					handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
					ToastUtil.showToast(getActivity(),
							result.getMessage());
				}

			}

		};
	}

	@Override
	public void loadData() {
		RequestBuilder rb = new RequestBuilder();
		RequestParams rp = new RequestParams();
		rp.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Member&a=addAddress");
		rp.addKey("member_id").addValue(loginUser.getMemberId() + "");
		rp.addKey("name").addValue(nameInput.getText().toString());
		rp.addKey("address").addValue(detailInput.getText().toString());
		rp.addKey("phone").addValue(phoneInput.getText().toString());
		rp.addKey("zip").addValue(zipInput.getText().toString());
		rp.addKey("region").addValue(regionCode);
		// The "default" key is sent only when the box is checked; an unchecked box adds no key at
		// all rather than a "0".
		if (defaultCheckBox.isChecked()) {
			rp.addKey("default").addValue("1");
		}
		rb.setBuilder(rp);
		rb.setUrl(AddCartRequest.class.getName());
		RequestSender.sendRequest(getActivity(), createAddListener(),
				createAddErrorListener(), rb);
	}

	private Response.Listener<Object> createAddListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				Logger.debug(response.toString());
				ResultInfo result = (ResultInfo) response;

				int code = result.getCode();

				if (!isDetached()) {
					if (code == 0) {
						handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
						ToastUtil.showToast(getContext() , "添加成功");

						// The launching intent is returned unchanged, so the caller gets no new
						// address data from an add, unlike from an update.
						getActivity().setResult(125, getActivity().getIntent());
						getActivity().finish();
					} else {
						handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
						ToastUtil.showToast(getActivity(), "添加失败，请重试");
					}
				}

			}
		};
	}

	private Response.ErrorListener createAddErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.error(" data failed to load" + error.getMessage());
				if (!isDetached()) {
					handler.removeMessages(MSG_LOAD_FAILED);
					handler.sendEmptyMessage(MSG_LOAD_FAILED);
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.address_region:
			
			// The picker opens only when all three collections have entries; otherwise the tap
			// only parses the cache or starts a download, and the user must tap again to see the
			// picker.
			if (provinces.size() > 0 && cityMap.size() > 0 && countyMap.size() > 0) {
				AreaPickerDialog dialog = new AreaPickerDialog(getActivity(), provinces, cityMap, countyMap);
				dialog.show();
				
			} else {
				if (cachedAreaJson != null) {
	          	  parseAreaData();
	          } else {
	              loadAreas();
	          }
			}
			
			break;
		case R.id.address_save_btn:
			if (validateInput()) {
				if (isNewAddress) {
					loadData();
				} else {
					updateAddress();
				}
			}
			break;
		
		}
		
	}
	
	private boolean validateInput() {
		if (StringUtils.isEmpty(nameInput.getText().toString())) {
			ToastUtil.showToast(getActivity(), "收件人姓名不能为空");
			return false;
		}

		if (!StringUtils.isPhoneNumber(phoneInput.getText().toString())) {
			ToastUtil.showToast(getActivity(), "手机号码错误，请重新填写");
			return false;
		}

		// New addresses need a full pick down to county level, because onAreaChanged sets
		// regionCode only at that level; with an address loaded, an empty code blocks saving
		// without a toast.
		if (StringUtils.isEmpty(regionCode)) {
			if (address == null) {
				ToastUtil.showToast(getActivity(), "城市不能为空");
			}
			return false;
		}

		if (StringUtils.isEmpty(detailInput.getText()
				.toString())) {
			ToastUtil.showToast(getActivity(), "详细地址不能为空");
			return false;
		}

		return true;
	}
	
	private void loadAreas() {
	    handler.sendEmptyMessage(MSG_SHOW_LOADING);
	    RequestBuilder rb = new RequestBuilder();
	    RequestParams params = new RequestParams();
	    params.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Member&a=getCity");
	    rb.setBuilder(params);
	    rb.setUrl(RawJsonParser.class.getName());
	    RequestSender.sendRequest(getActivity(), createAreaListener(), createAreaErrorListener(), rb);
	}
	
	private Response.Listener<Object> createAreaListener() {
	    return new Response.Listener<Object>() {
	        
	        @Override
	        public void onResponse(Object response) {
	            Logger.debug(response.toString());
	            cachedAreaJson = (JSONObject) response;
	            // The raw JSON is cached under "area" with a lifetime of 3600 in DiskCache's
	            // units, so later fragments can skip loadAreas while it lasts.
	            cache.putJson("area", cachedAreaJson, 3600);

	            if (!isDetached()) {
	                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
	                // Clearing a queued parse first means two replies in quick succession leave
	                // only one parse pending.
	                localHandler.removeMessages(0);
	                localHandler.sendEmptyMessage(0);
	            }
	        }
	    };
	}
	
	private Response.ErrorListener createAreaErrorListener() {
		        return new Response.ErrorListener() {
		
		            @Override
		            public void onErrorResponse(VolleyError error) {
		                Logger.error(" data failed to load" + error.getMessage());
		                handler.removeMessages(MSG_LOAD_FAILED);
		                handler.sendEmptyMessage(MSG_LOAD_FAILED);
		            }
		        };
	}

	@Override
	public void onAreaChanged(CityInfo2 area,int level) {
		selectedArea = area;
		String areaName = area.getName();
		String regionNumber = "" + area.getId();
		// Level 0 is a province, 1 a city, and anything else a county; choosing a higher level
		// clears the lower ids and regionCode and resets those labels to placeholders, so a stale
		// county can't be sent under a new province.
		if (level == 0) {
			
			provinceView.setText(areaName);
			provinceName = "";
			provinceName = provinceName + areaName;
			provinceId = regionNumber;
			cityView.setText("市");
			countyView.setText("县");
			cityId = null;
			countyId = null;
			regionCode = null;
			
		} else if (level == 1) {
			cityName = "";
			cityName = cityName + areaName;
			cityView.setText(areaName);
			cityId = regionNumber;
			countyView.setText("县");
			countyId = null;
			regionCode = null;
		} else {
			// Only the county's "path" value becomes regionCode, so saving stays blocked until a
			// county is picked.
			regionCode = area.getExtra();
			countyName = "";
			countyName = countyName + areaName;
			countyView.setText(areaName);
			countyId = regionNumber;
		}
		// Joins the three names with no separator, for example "P" + "C" + "X" gives "PCX";
		// updateAddress builds its own comma-separated form instead.
		regionText = provinceName + cityName + countyName;

	}
	
	// Fills the province list and the province-to-cities and city-to-counties maps from the cached area JSON
	private void parseAreaData() {
		// If "code" is missing or not an int, status stays -1 and the existing lists are left
		// untouched.
		int status = -1;
		try {
			status = cachedAreaJson.getInt("code");
		} catch (JSONException e) {
			Logger.error("Fly", "JSONException" + e.getMessage());
		}

		if (status == 0) {
			JSONArray areas = cachedAreaJson.optJSONArray("data");
			JSONObject indexObject;
			if (areas != null) {
				int areaLength = areas.length();
				// Clearing before refilling lets parseAreaData run again, from a retry tap or a
				// fresh download, without duplicating entries.
				provinces.clear();
				cityMap.clear();
				countyMap.clear();
				for (int i = 0; i < areaLength; i++) {
					indexObject = areas.optJSONObject(i);

					CityInfo2 area = new CityInfo2();
					area.setId(indexObject.optInt("id"));
					area.setName(indexObject.optString("name"));
					area.setParentId(indexObject.optInt("parent"));
					area.setExtra(indexObject.optString("path"));
					// Every province is added even without sub_area, but the picker still needs
					// cityMap and countyMap to be non-empty before it opens.
					provinces.add(area);
					JSONArray array = indexObject.optJSONArray("sub_area");
					if (array != null) {

						ArrayList<CityInfo2> citys = new ArrayList<CityInfo2>();

						int cityLength = array.length();
						for (int j = 0; j < cityLength; j++) {
							indexObject = array.optJSONObject(j);

							CityInfo2 a = new CityInfo2();
							a.setId(indexObject.optInt("id"));
							a.setName(indexObject.optString("name"));
							a.setParentId(indexObject.optInt("parent"));
							a.setExtra(indexObject.optString("path"));
							citys.add(a);
							JSONArray countys = indexObject.optJSONArray("sub_area");
							if (countys != null) {
								ArrayList<CityInfo2> county = new ArrayList<CityInfo2>();
								int countyLength = countys.length();
								for (int m = 0; m < countyLength; m++) {
									indexObject = countys.optJSONObject(m);
									CityInfo2 b = new CityInfo2();
									b.setId(indexObject.optInt("id"));
									b.setName(indexObject.optString("name"));
									b.setParentId(indexObject.optInt("parent"));
									b.setExtra(indexObject.optString("path"));
									county.add(b);
								}
								// Counties are keyed by the city object just built, the same
								// instance placed in that province's city list, so the picker can
								// look them up from a selected city.
								countyMap.put(a, county);
							}
						}
						// Each province maps to a city list it alone owns, built fresh in this
						// pass.
						cityMap.put(area, citys);
					}
				}
			}
		}
	}
	
	public void updateAddress() {
		// Unlike loadData, the update path shows the loading state before sending.
		handler.sendEmptyMessage(MSG_SHOW_LOADING);
		RequestBuilder rb = new RequestBuilder();
		RequestParams rp = new RequestParams();
		rp.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Member&a=modifyAddress");
		rp.addKey("member_id").addValue(loginUser.getMemberId() + "");
		rp.addKey("address_id").addValue(address.getId());
		rp.addKey("name").addValue(nameInput.getText().toString());
		// The in-memory Address is updated field by field as the request is built, so the object
		// returned to the caller on success carries the edited values.
		address.setName(nameInput.getText().toString());
		rp.addKey("address").addValue(detailInput.getText().toString());
		address.setAddress(detailInput.getText().toString());
		rp.addKey("phone").addValue(phoneInput.getText().toString());
		address.setPhone(phoneInput.getText().toString());
		rp.addKey("zip").addValue(zipInput.getText().toString());
		if (defaultCheckBox.isChecked()) {
			rp.addKey("default").addValue("1");
		}
		
		// Without a fresh county pick, the saved address's region number is sent, so editing only
		// the name or phone keeps the old region.
		if (regionCode == null) {
			rp.addKey("region").addValue(address.getRegionNum());
		} else {
			rp.addKey("region").addValue(regionCode);
		}
		// The display region is rebuilt only after a full county pick, with a leading comma so the
		// split in bindViews still finds names at indexes 1 to 3.
		if (countyId != null) {
			address.setRegion("," + provinceName + "," + cityName + "," + countyName);
		}
		rb.setBuilder(rp);
		rb.setUrl(AddressListParser.class.getName());
		RequestSender.sendRequest(getActivity(), createUpdateListener(),
				createAddErrorListener(), rb);
	}

	private Response.Listener<Object> createUpdateListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				Logger.debug(response.toString());
				ResultInfo result = (ResultInfo) response;

				int code = result.getCode();

				if (!isDetached()) {
					if (code == 0) {
						handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
						ToastUtil.showToast(getActivity(), "修改成功");

						// On success the edited Address goes back under productKey with result
						// 125, so the caller can refresh its list without reloading.
						Intent intent = getActivity().getIntent()
								.putExtra(IntentKeys.productKey, address);
						getActivity().setResult(
								125, intent);
						getActivity().finish();
					} else {
						handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
						ToastUtil.showToast(getActivity(), "修改失败，请重试");
					}
				}

			}
		};
	}
	
	@Override
	public void onDestroy() {
		AreaChangeNotifier.getInstance().removeListener(this);
		super.onDestroy();
	}

	   @Override
	 public void onResume() {
	  super.onResume();
	  // A region string stored globally elsewhere replaces regionText whenever the fragment
	  // resumes, overriding the names joined in onAreaChanged.
	  if (AppConstants.selectedRegion!=null) {
	   regionText =  AppConstants.selectedRegion;
	  }
	     
	 }

}
