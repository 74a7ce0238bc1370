/*
 * Shows the wish list for the user id stored in the "Credentials" preferences as a vertical list,
 * with a cart-count badge in the toolbar. onCreate builds the toolbar, shows a progress dialog the
 * user cannot cancel and binds a WishListProductAdapter to SubCategoriesProduct. Each onResume and
 * each sort choice clears that list and starts BackGroundAsyncTask, which fetches the JSON on a
 * worker thread and passes it to parsejosnData on the main thread. parsejosnData fills the list,
 * refreshes the adapter and dismisses the dialog. If parsing throws, the raw response is posted
 * back to the server by BackGroundAsyncExceptionTask, and its status reply decides which toast is
 * shown.
 */
package com.ixnoria.latenightjaipur.product_wishlist;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnoria.latenightjaipur.OnTaskCompleted;
import com.ixnoria.latenightjaipur.ProductController;
import com.ixnoria.latenightjaipur.R;
import com.ixnoria.latenightjaipur.WooCommerceWebServices;
import com.ixnoria.latenightjaipur.add_to_cart_productlist.AddToCartActivity;
import com.ixnoria.latenightjaipur.get_sub_home_categories.GetSubHomeCategoryViewPager_Utility_Demo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WishListFragmentActivity extends AppCompatActivity implements
SearchView.OnQueryTextListener {

	/**
	 * Filled only by parsejosnData and cleared before every fetch; the adapter receives it in
	 * onCreate and is told to refresh after each change.
	 */
	ArrayList<GetSubHomeCategoryViewPager_Utility_Demo> SubCategoriesProduct = new ArrayList<GetSubHomeCategoryViewPager_Utility_Demo>();
	/**
	 * SortingValueName holds the key picked in the sort dialog, such as "price-desc"; userID is
	 * read once in onCreate.
	 */
	String SortingValueName, userID;
	/**
	 * Created and shown in onCreate, dismissed once parsing ends or fails, and again in onDestroy.
	 */
	ProgressDialog dialog;
	ProductController productController;

	private RecyclerView mRecyclerView;
	private LinearLayoutManager mLayoutManager;
	private WishListProductAdapter mAdapter;
	public FrameLayout addToCartFrameLayout;
	public TextView cartQuantityTextView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wishlist_layout);

		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setCustomView(R.layout.toolbar);

		TextView searchToolBarTitle = (TextView) findViewById(R.id.action_bar_title);
		Typeface MontSerratFontRegular = Typeface.createFromAsset(getAssets(),
				"fonts/Montserrat-Regular.otf");
		searchToolBarTitle.setTypeface(MontSerratFontRegular);
		searchToolBarTitle.setText("WishList");

		addToCartFrameLayout = (FrameLayout) findViewById(R.id.framelayout_addtocart);
		cartQuantityTextView = (TextView) findViewById(R.id.textview_addtocart_item_quantity);
		cartQuantityTextView.setTypeface(MontSerratFontRegular);

		ImageButton addToCartImageButton = (ImageButton) findViewById(R.id.imagebutton_add_to_cart);
		addToCartImageButton.setVisibility(View.VISIBLE);
		addToCartImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(WishListFragmentActivity.this,
						AddToCartActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			}
		});

		ImageButton backImageButton = (ImageButton) findViewById(R.id.imagebutton_back);
		backImageButton.setVisibility(View.VISIBLE);

		backImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
			}
		});

		// When no user id is stored, userID stays "", and that value is still sent in the
		// request.
		SharedPreferences cartPreferences = getSharedPreferences("Credentials",
				Context.MODE_PRIVATE);

		if (cartPreferences != null) {
			userID = cartPreferences.getString("userid", "");
		}

		// The dialog cannot be cancelled and is not dismissed here. It stays up until
		// parsejosnData dismisses it after the fetch that onResume starts, or onDestroy does.
		dialog = new ProgressDialog(this);
		dialog.setMessage("Please wait.");
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();

		// Casting the application object to ProductController fails with a ClassCastException
		// unless the app runs with that class as its Application; its cart feeds the badge count.
		productController = (ProductController) getApplicationContext();

		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		// Declares that the RecyclerView's own size does not change with adapter content, so item
		// updates skip a full relayout of the view.
		mRecyclerView.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mAdapter = new WishListProductAdapter(this, SubCategoriesProduct, this);
		mRecyclerView.setAdapter(mAdapter);

	}

	/**
	 * AsyncTask instances run only once, so a new task is built for every fetch.
	 */
	public void getWebServiceData() {
		BackGroundAsyncTask backGroundTask = new BackGroundAsyncTask(this);
		backGroundTask.execute();
	}

	/**
	 * doInBackground runs on a worker thread and reads the outer userID; onPostExecute runs on the
	 * main thread.
	 */
	public class BackGroundAsyncTask extends AsyncTask<Object, Void, String> {
		public OnTaskCompleted listener = null;
		Context context;

		public BackGroundAsyncTask(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(Object... params) {
			// The lock is this task instance, and every fetch makes a new task, so two fetches
			// started close together do not wait for each other.
			synchronized (this) {
				WooCommerceWebServices wooCommerceWebServices = new WooCommerceWebServices();
				String jsonString = wooCommerceWebServices
						.getWishListService("getWishlist/", userID);
				return jsonString;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the main thread, so parsejosnData may update views and the adapter directly.
			parsejosnData(result);
		}
	}

	/**
	 * Expects an object whose "Products" value is either JSON null or an array of product objects;
	 * any JSONException from any item ends parsing for the whole response.
	 */
	public void parsejosnData(String responseResult) {
		try {
			JSONObject jsno = new JSONObject(responseResult);

			// getString renders a JSON null as "null" and an array as its JSON text, so this test
			// separates the empty marker from a real list; a missing key throws instead.
			if (!jsno.getString("Products").equalsIgnoreCase("null")) {
				JSONArray jsnoArray = jsno.getJSONArray("Products");

				if (jsnoArray != null) {
					for (int s = 0; s < jsnoArray.length(); s++) {
						JSONObject c = jsnoArray.getJSONObject(s);

						// ProductPrice, Price and SalePrice must each be arrays; if one is absent
						// or not an array, getJSONArray throws and the catch block handles the
						// response, leaving items already added in the list.
						ArrayList<String> ProductPriceArrayList = new ArrayList<String>();

						JSONArray ProductPriceJsonArray = c
								.getJSONArray("ProductPrice");

						for (int priceIncrement = 0; priceIncrement < ProductPriceJsonArray
								.length(); priceIncrement++) {
							String ProductPricestring = ProductPriceJsonArray
									.getString(priceIncrement);
							ProductPriceArrayList.add(ProductPricestring);
						}

						ArrayList<String> PriceArrayList = new ArrayList<String>();
						JSONArray PriceJsonArray = c.getJSONArray("Price");

						for (int priceIncrement = 0; priceIncrement < PriceJsonArray
								.length(); priceIncrement++) {
							String Pricestring = PriceJsonArray
									.getString(priceIncrement);
							PriceArrayList.add(Pricestring);
						}

						ArrayList<String> SalePriceArrayList = new ArrayList<String>();
						JSONArray SalePriceJsonArray = c
								.getJSONArray("SalePrice");

						for (int priceIncrement = 0; priceIncrement < SalePriceJsonArray
								.length(); priceIncrement++) {

							String SalePricestring = SalePriceJsonArray
									.getString(priceIncrement);

							SalePriceArrayList.add(SalePricestring);
						}

						ArrayList<String> WeightArrayList = new ArrayList<String>();

						// weight, attrID and quantity are optional: for "weight": null, getString
						// returns "null", the array is never read and WeightArrayList stays empty.
						String weightString = c.getString("weight");

						if (!weightString.equalsIgnoreCase("null")
								&& !weightString.equalsIgnoreCase("")) {
							JSONArray weightJsonArray = c
									.getJSONArray("weight");

							for (int weightIncrement = 0; weightIncrement < weightJsonArray
									.length(); weightIncrement++) {
								String weightstring = weightJsonArray
										.getString(weightIncrement);
								WeightArrayList.add(weightstring);
							}
						}

						ArrayList<String> AttributeIdArrayList = new ArrayList<String>();

						String AttributeIdString = c.getString("attrID");

						if (!AttributeIdString.equalsIgnoreCase("null")
								&& !AttributeIdString.equalsIgnoreCase("")) {
							JSONArray AttributeIdJsonArray = c
									.getJSONArray("attrID");

							for (int attributeIncrement = 0; attributeIncrement < AttributeIdJsonArray
									.length(); attributeIncrement++) {
								String attributeIdstring = AttributeIdJsonArray
										.getString(attributeIncrement);
								AttributeIdArrayList.add(attributeIdstring);
							}

						}

						ArrayList<String> ProductOutOfStockQuantityArrayList = new ArrayList<String>();

						String ProductOutOfStockQuantityString = c
								.getString("quantity");

						if (!ProductOutOfStockQuantityString
								.equalsIgnoreCase("null")
								&& !ProductOutOfStockQuantityString
										.equalsIgnoreCase("")) {
							JSONArray ProductOutOfStockQuantityJsonArray = c
									.getJSONArray("quantity");

							for (int subCategoryProductPriceIncrement = 0; subCategoryProductPriceIncrement < ProductOutOfStockQuantityJsonArray
									.length(); subCategoryProductPriceIncrement++) {
								String productOutOfStockQuantityString = ProductOutOfStockQuantityJsonArray
										.getString(subCategoryProductPriceIncrement);
								ProductOutOfStockQuantityArrayList
										.add(productOutOfStockQuantityString);
							}
						}

						// These five scalar fields are required; a missing one throws like a
						// missing price array.
						String SubProductId = c.getString("ProductID");

						String SubProductName = c.getString("ProductName");

						String SubProductImage = c.getString("ImageUrl");

						String SubProductCategoryValue = c.getString("isNonveg");

						String offerValid = c.getString("cakeShipping");

						// The constructor takes its arguments by position: id, attribute ids,
						// name, weights, product prices, prices, sale prices, image, quantities,
						// isNonveg value, cakeShipping value.
						GetSubHomeCategoryViewPager_Utility_Demo getViewPagerCategory = new GetSubHomeCategoryViewPager_Utility_Demo(
								SubProductId, AttributeIdArrayList,
								SubProductName, WeightArrayList,
								ProductPriceArrayList, PriceArrayList,
								SalePriceArrayList, SubProductImage,
								ProductOutOfStockQuantityArrayList,
								SubProductCategoryValue, offerValid);
						// Items are appended, which is why every caller of getWebServiceData
						// clears the list first; without that a second fetch would show each
						// product twice.
						SubCategoriesProduct.add(getViewPagerCategory);
					}

					mAdapter.notifyDataSetChanged();
				} else {
					Log.d("SubCategory: ", "null");
				}
				// The dialog is dismissed on both the array path and the empty path, so the screen
				// is never left blocked after a readable response.
				dialog.dismiss();
			} else {
				// With "Products" null the list stays as cleared, so the refresh shows an empty
				// screen before the toast.
				mAdapter.notifyDataSetChanged();
				dialog.dismiss();
				Toast.makeText(this, "Sorry!!! No more items available",
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException ex) {
			// The list is not refreshed here; the raw response is reported to the server after the
			// toast.
			ex.printStackTrace();
			dialog.dismiss();
			Toast.makeText(getApplicationContext(),
					"Something went wrong on Late Night Food App",
					Toast.LENGTH_SHORT).show();
			getExceptionHandlingWebServiceData(responseResult);
		}
	}

	/**
	 * Both query callbacks return false, so the SearchView keeps its default handling and no
	 * filtering happens in this class.
	 */
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	public boolean onQueryTextChange(String newText) {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.sorting:

			// SortingValues and SortingSelect are parallel: picking row 1, "Price High to Low",
			// stores SortingSelect[1], which is "price-desc".
			String[] SortingValues = { "Price Low to High",
					"Price High to Low", "Newness Product", "Popular Product" };

			final String[] SortingSelect = { "price", "price-desc", "date",
					"popularity" };

			ArrayAdapter<String> filingStatusAdapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_dropdown_item,
					SortingValues);
			new AlertDialog.Builder(this)
					.setTitle("")
					.setAdapter(filingStatusAdapter,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									SortingValueName = SortingSelect[which];
									Log.d("Filter String", SortingValueName);
									// Clearing before the refetch keeps the new result from being
									// appended to the old one.
									SubCategoriesProduct
											.clear();
									mAdapter.notifyDataSetChanged();
									getWebServiceData();
									dialog.dismiss();
								}
							}).create().show();
			break;
		}
		// The sorting case also falls through to the superclass, whose result is returned.
		return super.onOptionsItemSelected(item);
	}

	public void onResume() {
		super.onResume();
		// The badge shows the cart size only when it is positive; zero hides it, keeping its space
		// in the layout.
		int productCount = productController.getCart().getCartSize();

		if (productCount > 0) {
			cartQuantityTextView.setVisibility(View.VISIBLE);
			cartQuantityTextView.setText(String.valueOf(productCount));
		} else {
			cartQuantityTextView.setVisibility(View.INVISIBLE);
		}

		addToCartFrameLayout.setVisibility(View.VISIBLE);
		// Runs on every resume, including the first after onCreate and each return from the cart
		// screen, so the wish list is always refetched from an empty list.
		SubCategoriesProduct.clear();
		mAdapter.notifyDataSetChanged();
		getWebServiceData();

	}

	/**
	 * Repeats the badge update from onResume without refetching the wish list, so the count can
	 * change while this screen stays visible.
	 */
	public void updateProductQuantity() {
		int productQuantity = productController.getCart().getCartSize();

		if (productQuantity > 0) {
			cartQuantityTextView.setVisibility(View.VISIBLE);
			cartQuantityTextView.setText(String.valueOf(productQuantity));
		} else {
			cartQuantityTextView.setVisibility(View.INVISIBLE);
		}
		addToCartFrameLayout.setVisibility(View.VISIBLE);
	}

	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A fetch still running when the screen goes must not leave its dialog behind.
		dialog.dismiss();
	}

	/**
	 * Uses the application context, so the report task does not hold on to this activity's
	 * context.
	 */
	public void getExceptionHandlingWebServiceData(String response) {
		BackGroundAsyncExceptionTask backGroundTask = new BackGroundAsyncExceptionTask(
				getApplicationContext(), response);
		backGroundTask.execute();
	}

	public class BackGroundAsyncExceptionTask extends
			AsyncTask<Object, Void, String> {
		Context context;
		/**
		 * The raw response text that failed to parse, sent unchanged in the report.
		 */
		String responseJsonException;

		public BackGroundAsyncExceptionTask(Context context, String response) {
			this.context = context;
			this.responseJsonException = response;
		}

		@Override
		protected String doInBackground(Object... params) {
			synchronized (this) {
				WooCommerceWebServices productService = new WooCommerceWebServices();
				// Posts to "Exceptionhandel/" with the app name, the failing service name and the
				// raw response.
				String jsonString = productService
						.getExceptionHandlingService("Exceptionhandel/",
								"Late Night Food App", "getWishlist",
								responseJsonException);
				return jsonString;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			parsejosnExceptionData(result);
		}
	}

	/**
	 * A reply whose status is "1" shows "Please try again", any other status shows nothing, and an
	 * unreadable reply shows the generic error toast; no fetch is retried here.
	 */
	public void parsejosnExceptionData(String result) {
		try {
			JSONObject jsno = new JSONObject(result);
			String statusResult = jsno.getString("status");
			if (statusResult.equalsIgnoreCase("1"))
				Toast.makeText(getApplicationContext(), "Please try again",
						Toast.LENGTH_SHORT).show();

		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					"Something went wrong on Late Night Food App",
					Toast.LENGTH_SHORT).show();
		}
	}

}
