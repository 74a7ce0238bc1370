/*
 * Wraps the shop back end's HTTP API for the app. Each request method fills a list of form fields
 * from its arguments, POSTs them to a base URL followed by the methodName argument, and returns
 * the reply body as a String. If encoding, protocol or I/O errors are thrown, it returns the
 * literal "Fail" instead. The get*, update* and add* methods at the top only pass their arguments,
 * in the same order, to these request methods. Most requests go to commonURL, which embeds the
 * splash screen's auth key; the app counter and the exception report build their own URLs. Every
 * call blocks on the network, so callers must run it off the Android main thread, where the
 * platform rejects network access. Each call rebuilds the params1 field, and each successful read
 * overwrites the static response field.
 */
package com.ixnoria.latenightjaipur;

import android.util.Log;

import com.google.gson.Gson;
import com.ixnoria.latenightjaipur.product_checkout.CheckOutUtility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WooCommerceWebServices {
    /**
     * Static, so one slot is shared by all instances. Each successful request stores its body here
     * and then returns it. A request that throws before the read finishes returns "Fail" and
     * leaves the previous body in this field.
     */
    static String response = null;
    // The setting "shop.server" points every call at another server, e.g. a local stand-in.
    static String server(String host) { return System.getProperty("shop.server", "http://" + host); }
    /**
     * Built once per instance, at construction, so it captures SplashScreenActivity.authKeyGlobal
     * as it stands at that moment; a null key is written into the URL as the text "null". The
     * methods that use it append methodName directly: methodName "x" gives base +
     * "/Wooapi/suadmin/" + key + "/x".
     */
    public String commonURL = server("shop-api.example") + "/Wooapi/suadmin/"+ SplashScreenActivity.authKeyGlobal +"/";
    /**
     * Form fields for the request being built. Each request method assigns a fresh list here
     * before adding its fields, so nothing carries over from the previous call.
     */
    List<NameValuePair> params1;

    //--------------------mehod to send http post request----------------------//

    public String getAppCounterService(final String methodName,  final String status, final String regId, final String appversion) {
        // Goes to getAppCounter, which builds its URL from server() at call time instead of
        // reading commonURL.
        return getAppCounter(methodName,status,regId,appversion);
    }
    public String getregisterservice(final String methodName, final String firstName, final String lastName, final String gender, final String email, final String userName, final String password, final String RegId, final String phoneNo, final boolean enablePushN, final String social) {
        // Argument order is kept. enablePushN reaches the server as the text "true" or "false"
        // under the key emailNotification.
        return register(methodName, firstName, lastName, gender, email, userName, password, RegId, phoneNo,enablePushN,social);
    }

    public String getloginservice(final String methodName, final String email, final String password, final String regID) {
        // regID travels as deviceId, next to a deviceType of "1".
        return login(methodName, email, password, regID);
    }

    public String getforgotPassword(final String methodName,final String email) {
        // Only the email is sent; the reply comes back unparsed, or as "Fail".
        return forgotPassword(methodName,email);
    }

    public String getAboutUsPrivacyAndTerms(final String methodName) {
        // No fields besides the URL; the reply body is returned as is.
        return AboutUsPrivacyAndTerms(methodName);
    }

    public String getContactUs(final String methodName) {
        // Sends an empty form; the text content of the reply is left to the caller to parse.
        return contactUs(methodName);
    }

    public String getContactUsSend(final String methodName,final String userName,final String userEmail,final String userContactNo,final String userDescription) {
        // Four user-entered values become the name, email, phone and description fields.
        return contactUsSend(methodName,userName,userEmail,userContactNo,userDescription);
    }

    public String getCouponCategories(final String methodName) {
        // Empty form body; only methodName selects what the server returns.
        return couponCategory(methodName);
    }

    public String getUserProfile(final String methodName,final String userId){
        // userId is sent under the lower-case key userid.
        return userProfile(methodName,userId);
    }

    public String updateUserProfile(final String methodName,final String userId,final String userType,final String FName,final String LName,final String email,final String gender,final String address,final String phone,final String zipCode,final String areaId){
        // City, state and country cannot be passed from here, because userUpdateProfile fixes all
        // three itself.
        return userUpdateProfile(methodName,userId, userType,FName, LName, email, gender, address, phone, zipCode,areaId);
    }

    public String getHomeCategories(final String methodName){
        // Same body as the other parameterless calls: an empty URL-encoded form.
        return productHomeService(methodName);
    }

    public String getSubHomeCategories(final String methodName,final String Id){
        // Id becomes the categoryId field.
        return productSubHomeService(methodName,Id);
    }

    public String getProductList(final String methodName,final String subCategoryID,final String subProductTilte,final int startIndex,final int totalrecords,final String Value,final String featuredValue) {
        // Value becomes sort_by, featuredValue becomes featured, startIndex becomes offset and
        // totalrecords becomes limit.
        return getViewAllProductList(methodName, subCategoryID, subProductTilte, startIndex, totalrecords, Value,featuredValue);
    }
    public String getSearchProductList(final String methodName,final String searchvalue,final int startIndex,final int totalRecords) {
        // startIndex and totalRecords are sent as offset and limit, in the same way as the product
        // list.
        return getsearch(methodName, searchvalue, startIndex, totalRecords);
    }
    public String getsingleProductService(final String methodName,final String productID,final String userId){
        // userId goes along with productId under the key userid.
        return getProductSingle(methodName,productID,userId);
    }
    public String getmultipleAddress(final String methodName,final String userID){
        // userID is sent under the key user_id, unlike the userid spelling that several other
        // calls use.
        return multipleAddress(methodName,userID);
    }

    public String getProductBillingInfoService(final String methodName, final String userID, final String firstName, final String lastName, final String addressone, final String areaIdForSelectedArea, final String city, final String state, final String country, final String postCode, final String phone, final String email, final String addressId, final String mainAddress){
        // All thirteen values are forwarded unchanged; addressId and mainAddress are the last two
        // fields.
        return getProductBillingInfo(methodName, userID, firstName, lastName, addressone, areaIdForSelectedArea, city, state, country, postCode, phone, email,addressId,mainAddress);
    }
    public String getCheckoutProductService(final String methodName, final String UserID, final ArrayList<CheckOutUtility> productArrayList, final String couponCode, final String regId, final String addressId, final String paymentType, final String shippingCharges, final String cardTotalAmount, final String pickUpByYou, final String deliveryDate, final String deliveryTime, final String pickupStoreName, final Double Tax, final String specialRequest, final String appversion){
        // The list is taken here as an ArrayList, but getProductCheckout accepts any List. Tax is
        // a boxed Double, so a null is possible and reaches the server as "null".
        return getProductCheckout(methodName, UserID,productArrayList,couponCode,regId,addressId,paymentType,shippingCharges,cardTotalAmount,pickUpByYou,deliveryDate,deliveryTime,pickupStoreName,Tax,specialRequest,appversion);
    }
    public String getApplyCouponCodeService(final String methodName, final String couponCode, final double price, final String userId){
        // price is a primitive double; getApplyCoupon turns it into text with Double.toString.
        return getApplyCoupon(methodName, couponCode, price, userId);
    }

    public String getUpdateQuantityStatusService(final String methodName, final String orderId, final String payUStatus, final String transactionId, final String merchantKey) {
        // Passes the payment result fields straight through to getQuantityStatus.
        return getQuantityStatus(methodName,orderId,payUStatus,transactionId,merchantKey);
    }

    public String getShippingAreas(final String methodName) {
        // Empty form; the list of areas comes back as the raw body.
        return shippingAreas(methodName);
    }

    public String getShippingDetailService(final String methodName, final String areaId, final String userID) {
        // areaId and userID become areaId and userId in the body.
        return getShippingDetail(methodName,areaId,userID);
    }

    /**
     * Both passwords are passed on in plain form fields inside the POST body.
     */
    public String getChangePassword(final String methodName, final String userId, final String oldPassword, final String newPassword) {
        return changePassword(methodName,userId,oldPassword,newPassword);
    }

    public String addWishListProductService(final String methodName, final String productID, final String userId, final String actionWishList) {
        // actionWishList is sent unchanged as the action field, so its accepted values are decided
        // by the server.
        return getProductWishList(methodName,productID,userId,actionWishList);
    }

    public String getWishListService(final String methodName, final String userId) {
        // One field, userid.
        return getWishList(methodName, userId);
    }

    public String getdeleteAddressService(final String methodName, final String userID, final String addressId) {
        // userID and addressId identify the address to remove.
        return getDeleteAddress(methodName,userID,addressId);
    }

    public String getExceptionHandlingService(final String methodName, final String exceptionAppName, final String exceptionApiName, final String exceptionError){
        // Posts to the error-report host, not to commonURL, so it needs no auth key.
        return getExceptionHandling(methodName,exceptionAppName,exceptionApiName,exceptionError);
    }


    ///Paytm Update Quantity and Save Data
    public String getPaytmUpdateQuantityStatusAndSaveDataService(final String methodName,final String status, final String orderId, final String amount, final String txn_id, final String mode, final String currency, final String banktxnid, final String respmsg, final String gatewayname, final String txndate, final String regID){
        // Twelve arguments forwarded in order. The payment fields are sent as given, with no
        // reformatting.
        return getPaytmQuantityStatusAndSaveData(methodName,status,orderId,amount,txn_id,mode,currency,banktxnid,respmsg,gatewayname,txndate,regID);
    }

    //api for Homepage Categories
    public String productHomeService(String methodName) {
        try {
            // The 1 is only a capacity hint. The list stays empty, so the POST body is an empty
            // form.
            params1 = new ArrayList<>(1);
            // A new client for each request; no connection state is shared between calls.
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonURL + methodName);
            if (params1 != null) {
                // The one-argument UrlEncodedFormEntity constructor declares
                // UnsupportedEncodingException, which is why that catch exists. It encodes with
                // HttpClient's default content charset, ISO-8859-1, not with UTF-8.
                httpPost.setEntity(new UrlEncodedFormEntity(params1));
            }
            // Blocks until the server answers. A refused or dropped connection surfaces as an
            // IOException and is turned into "Fail" below.
            HttpResponse httpResponse = httpClient.execute(httpPost);
            // Logs the response object's own string form; the body itself is read only on the next
            // line.
            Log.d("Http Post Response:", httpResponse.toString());
            // Reads the whole body into memory. The charset comes from the response's Content-Type
            // when it names one.
            response = EntityUtils.toString(httpResponse.getEntity());
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "Fail";
        }catch (ClientProtocolException e) {
            e.printStackTrace();
            return "Fail";
        }catch (IOException e) {
            e.printStackTrace();
            return "Fail";
        }
        return response;
    }

    //api for HomePage Sub Categories
    public String productSubHomeService(String methodName, String Id) {
        try {
            params1 = new ArrayList<>();
            // A single field: Id "15" gives the body categoryId=15.
            params1.add(new BasicNameValuePair("categoryId",Id));
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonURL + methodName);
            if (params1 != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(params1));
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Http Post Response:", httpResponse.toString());
            response = EntityUtils.toString(httpResponse.getEntity());
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "Fail";
        }catch (ClientProtocolException e) {
            e.printStackTrace();
            return "Fail";
        }catch (IOException e) {
            e.printStackTrace();
            return "Fail";
        }
        return response;
    }

    public String getViewAllProductList(String methodName,String subCategoryID,String subProductTilte,int startIndex,int totalrecords,String sortingValue,String featuredValue){
        try {
            // The fields go into the body in the order they are added. The server sees them as
            // named pairs, so their order carries no meaning.
            params1 = new ArrayList<>();
            params1.add(new BasicNameValuePair("categoryId",subCategoryID));
            params1.add(new BasicNameValuePair("title",subProductTilte));
            // With startIndex 20 and totalrecords 10, the body carries limit=10 and offset=20. The
            // two ints are written with Integer.toString, so a negative value is sent as, for
            // example, "-1".
            params1.add(new BasicNameValuePair("limit",Integer.toString(totalrecords)));
            params1.add(new BasicNameValuePair("offset",Integer.toString(startIndex)));
            // sortingValue and featuredValue are sent as given; a null value is still added as a
            // pair.
            params1.add(new BasicNameValuePair("sort_by",sortingValue));
            params1.add(new BasicNameValuePair("featured",featuredValue));
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonURL + methodName);
            if (params1 != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(params1));
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Http Post Response:", httpResponse.toString());
            response = EntityUtils.toString(httpResponse.getEntity());
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "Fail";
        }catch (ClientProtocolException e) {
            e.printStackTrace();
            return "Fail";
        }catch (IOException e) {
            e.printStackTrace();
            return "Fail";
        }
        return response;
    }

    public String login(String methodName, String email, String password, String regId) {
        try {
            params1 = new ArrayList<>();
            // The key here is emailid, not the email used by register and forgotPassword.
            params1.add(new BasicNameValuePair("emailid", email));
            params1.add(new BasicNameValuePair("password", password));
            params1.add(new BasicNameValuePair("deviceId", regId));
            // String.valueOf(1) yields "1", the same deviceType that the other calls sending one
            // also use.
            params1.add(new BasicNameValuePair("deviceType", String.valueOf(1)));
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonURL + methodName);
            if (params1 != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(params1));
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Http Post Response:", httpResponse.toString());
            response = EntityUtils.toString(httpResponse.getEntity());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "Fail";
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return "Fail";
        } catch (IOException e) {
            e.printStackTrace();
            return "Fail";
        }
        return response;
    }

    public String register(String methodName, String firstName, String lastName, String gender, String email, String userName, String password, String regId, String phoneNo, boolean enablePushN, String social) {
        try {
            params1 = new ArrayList<>();
            // Keys are sent exactly as spelled, so renaming any of these eleven keys makes the
            // server receive a different field name.
            params1.add(new BasicNameValuePair("firstname",firstName));
            params1.add(new BasicNameValuePair("lastname", lastName));
            params1.add(new BasicNameValuePair("gender", gender));
            params1.add(new BasicNameValuePair("username", userName));
            params1.add(new BasicNameValuePair("email", email));
            params1.add(new BasicNameValuePair("password", password));
            // The caller's regId is stored under deviceId, the same key that login and checkout
            // use.
            params1.add(new BasicNameValuePair("deviceId",regId));
            params1.add(new BasicNameValuePair("deviceType", String.valueOf(1)));
            params1.add(new BasicNameValuePair("phoneno", phoneNo));
            params1.add(new BasicNameValuePair("social", social));
            // Boolean.toString gives "true" or "false"; the parameter named enablePushN is sent
            // under the key emailNotification.
            params1.add(new BasicNameValuePair("emailNotification", Boolean.toString(enablePushN)));
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonURL + methodName);
            if (params1 != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(params1));
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Http Post Response:", httpResponse.toString());
            response = EntityUtils.toString(httpResponse.getEntity());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "Fail";
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return "Fail";
        } catch (IOException e) {
            e.printStackTrace();
            return "Fail";
        }
        return response;
    }

    //api for product single
    public String getProductSingle(String methodName,String productID,String userId){
        try {
            params1 = new ArrayList<>();
            // productId and userid. The user id goes along with the product lookup.
            params1.add(new BasicNameValuePair("productId",productID));
            params1.add(new BasicNameValuePair("userid",userId));
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonURL + methodName);
            if (params1 != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(params1));
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Http Post Response:", httpResponse.toString());
            response = EntityUtils.toString(httpResponse.getEntity());
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "Fail";
        }catch (ClientProtocolException e) {
            e.printStackTrace();
            return "Fail";
        }catch (IOException e) {
            e.printStackTrace();
            return "Fail";
        }
        return response;
    }

    ///Method for billing info
    public String getProductBillingInfo(String methodName,String userID,String firstName,String lastName,String addressone,String areaIdForSelectedArea,String city,String state,String country,String postCode,String phone,String email,String addressId,String mainAddress){
        try {
            params1 = new ArrayList<>();
            // Keys mix cases: addressId here but AddressId in checkout, MainAddress with a capital
            // M. Each spelling must stay as it is.
            params1.add(new BasicNameValuePair("userid", userID));
            params1.add(new BasicNameValuePair("fname", firstName));
            params1.add(new BasicNameValuePair("lname",lastName));
            params1.add(new BasicNameValuePair("address1", addressone));
            // The key here is areaid; the value comes from the caller's selected area.
            params1.add(new BasicNameValuePair("areaid", areaIdForSelectedArea));
            params1.add(new BasicNameValuePair("city",city));
            params1.add(new BasicNameValuePair("state",state));
            params1.add(new BasicNameValuePair("country",country));
            params1.add(new BasicNameValuePair("postcode",postCode));
            params1.add(new BasicNameValuePair("phone",phone));
            params1.add(new BasicNameValuePair("email", email));
            params1.add(new BasicNameValuePair("addressId", addressId));
            // mainAddress is passed through as text; this method never interprets it.
            params1.add(new BasicNameValuePair("MainAddress", mainAddress));
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonURL + methodName);
            if (params1 != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(params1));
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Http Post Response:", httpResponse.toString());
            response = EntityUtils.toString(httpResponse.getEntity());
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "Fail";
        }catch (ClientProtocolException e) {
            e.printStackTrace();
            return "Fail";
        }catch (IOException e) {
            e.printStackTrace();
            return "Fail";
        }
        return response;
    }

    //Method for checkoutproduct
    public String getProductCheckout(String methodName, String UserID, List<CheckOutUtility> productArrayList, String couponCode, String regId, String addressId, String paymentType, String shippingCharges, String cardTotalAmount, String pickUpByYou, String deliveryDate, String deliveryTime, String pickupStoreName, Double Tax, String specialRequest, String appversion){
        try {
            // These pairs mirror the JSON object built below, which is what actually goes into the
            // request body.
            params1 = new ArrayList<>();
            params1.add(new BasicNameValuePair("userid", UserID));
            params1.add(new BasicNameValuePair("couponCode", couponCode));
            params1.add(new BasicNameValuePair("deviceId", regId));
            params1.add(new BasicNameValuePair("deviceType", String.valueOf(1)));
            params1.add(new BasicNameValuePair("AddressId", addressId));
            params1.add(new BasicNameValuePair("paymentType",paymentType));
            params1.add(new BasicNameValuePair("shippingCharge", shippingCharges));
            params1.add(new BasicNameValuePair("pickupByCustomer",pickUpByYou));
            params1.add(new BasicNameValuePair("cartAmount",cardTotalAmount));
            params1.add(new BasicNameValuePair("shippingDate",deliveryDate));
            params1.add(new BasicNameValuePair("shippingTime", deliveryTime));
            params1.add(new BasicNameValuePair("pickupStore", pickupStoreName));
            params1.add(new BasicNameValuePair("orderTax", String.valueOf(Tax)));
            params1.add(new BasicNameValuePair("extraDeatil", specialRequest));
            params1.add(new BasicNameValuePair("appVersion", appversion));
            // Gson writes the fields of each CheckOutUtility object into one JSON array string.
            // Two items give "[{...},{...}]" and an empty list gives "[]".
            Gson gson = new Gson();

            //Serialize the java object into JSON
            String jsonProductObject = gson.toJson(productArrayList);
            // Parsing the Gson text back into a JSONArray lets it be nested as a real array under
            // "products". Putting the string itself would send one quoted, escaped string value
            // instead.
            JSONArray createOrderJsonArray = new JSONArray(jsonProductObject);
            params1.add(new BasicNameValuePair("products", jsonProductObject));
            // Repeats the form fields under the same keys, adding products as an array. This
            // object, not params1, becomes the body of the POST.
            JSONObject jsonCreateOrderJsonObject = new JSONObject();
            jsonCreateOrderJsonObject.put("userid", UserID);
            jsonCreateOrderJsonObject.put("couponCode", couponCode);
            jsonCreateOrderJsonObject.put("deviceId", regId);
            // deviceType is the string "1" here too, not a JSON number.
            jsonCreateOrderJsonObject.put("deviceType", String.valueOf(1));
            jsonCreateOrderJsonObject.put("AddressId", addressId);
            jsonCreateOrderJsonObject.put("paymentType", paymentType);
            jsonCreateOrderJsonObject.put("shippingCharge", shippingCharges);
            jsonCreateOrderJsonObject.put("pickupByCustomer", pickUpByYou);
            jsonCreateOrderJsonObject.put("products", createOrderJsonArray);
            jsonCreateOrderJsonObject.put("cartAmount",cardTotalAmount);
            jsonCreateOrderJsonObject.put("shippingDate", deliveryDate);
            jsonCreateOrderJsonObject.put("shippingTime", deliveryTime);
            jsonCreateOrderJsonObject.put("pickupStore", pickupStoreName);
            // String.valueOf(Tax) turns 18.0 into "18.0" and a null Tax into "null". Either way
            // orderTax is a JSON string, not a number.
            jsonCreateOrderJsonObject.put("orderTax", String.valueOf(Tax));
            jsonCreateOrderJsonObject.put("extraDeatil", specialRequest);
            jsonCreateOrderJsonObject.put("appVersion", appversion);
            // Android's org.json writes each "/" as "\/". The replace turns those back, so a value
            // "a/b" goes out as "a/b" rather than "a\/b". It works on the whole text, product
            // values included.
            String jsonFormattedString = jsonCreateOrderJsonObject.toString().replace("\\/", "/");
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonURL + methodName);
            // The Content-type header is set both on the request and on the entity, marking the
            // body as JSON rather than a form.
            httpPost.setHeader("Content-type", "application/json");
            // StringEntity with "UTF-8" encodes non-ASCII text as UTF-8. The form-based calls use
            // the library's default charset instead.
            StringEntity se = new StringEntity(jsonFormattedString, "UTF-8");
            se.setContentType(new BasicHeader("Content-Type", "application/json"));
            if (params1 != null) {
                httpPost.setEntity(se);
            }
            // The same blocking execute, logging and body read as in the form calls; only the body
            // format differs.
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Http Post Response:", httpResponse.toString());
            response = EntityUtils.toString(httpResponse.getEntity());
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "Fail";
        }catch (ClientProtocolException e) {
            e.printStackTrace();
            return "Fail";
        }catch (IOException e) {
            e.printStackTrace();
            return "Fail";
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    //App Counter, posted under a fixed key segment instead of the global auth key
    public String getAppCounter(String methodName, String status, String regId, String appversion){
        try {
            params1 = new ArrayList<>();
            // status and currentVersion are sent together with the device fields.
            params1.add(new BasicNameValuePair("status", status));
            params1.add(new BasicNameValuePair("deviceId", regId));
            // A literal "1" here, the same text that String.valueOf(1) produces in the other
            // calls.
            params1.add(new BasicNameValuePair("deviceType", "1"));
            params1.add(new BasicNameValuePair("currentVersion", appversion));
            DefaultHttpClient httpClient = new DefaultHttpClient();
            // The base comes from server() at call time rather than from commonURL. A shop.server
            // setting made after this object was built therefore still applies here, and
            // SplashScreenActivity.authKeyGlobal is not read at all.
            HttpPost httpPost = new HttpPost(server("shop-api.example") + "/Wooapi/suadmin/YOUR_AUTH_KEY/"+ methodName);
            if (params1 != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(params1));
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Http Post Response:", httpResponse.toString());
            response = EntityUtils.toString(httpResponse.getEntity());
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "Fail";
        }catch (ClientProtocolException e) {
            e.printStackTrace();
            return "Fail";
        }catch (IOException e) {
            e.printStackTrace();
            return "Fail";
        }
        return response;
    }

    //api for search
    public String getsearch(String methodName,String searchvalue,int startIndex,int totalrecords) {
        try {
            params1 = new ArrayList<>();
            // The search text goes under the key input. offset and limit work as in the product
            // list: offset 0 and limit 10 ask for the first ten.
            params1.add(new BasicNameValuePair("input",searchvalue));
            params1.add(new BasicNameValuePair("limit", Integer.toString(totalrecords)));
            params1.add(new BasicNameValuePair("offset", Integer.toString(startIndex)));
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonURL + methodName);
            if (params1 != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(params1));
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Http Post Response:", httpResponse.toString());
            response = EntityUtils.toString(httpResponse.getEntity());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "Fail";
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return "Fail";
        } catch (IOException e) {
            e.printStackTrace();
            return "Fail";
        }
        return response;
    }

    //api for contact us
    public String contactUs(String methodName) {
        try {
            // Empty form body, the same as productHomeService.
            params1 = new ArrayList<>(1);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonURL + methodName);
            if (params1 != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(params1));
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Http Post Response:", httpResponse.toString());
            response = EntityUtils.toString(httpResponse.getEntity());
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "Fail";
        }catch (ClientProtocolException e) {
            e.printStackTrace();
            return "Fail";
        }catch (IOException e) {
            e.printStackTrace();
            return "Fail";
        }
        return response;
    }

    //api for contact us send
    public String contactUsSend(String methodName,String userName,String userEmail,String userContactNo,String userDescription) {
        try {
            params1 = new ArrayList<>();
            // name, email, phone and description carry the user-entered text unchanged; form
            // encoding escapes spaces and symbols.
            params1.add(new BasicNameValuePair("name",userName));
            params1.add(new BasicNameValuePair("email", userEmail));
            params1.add(new BasicNameValuePair("phone", userContactNo));
            params1.add(new BasicNameValuePair("description", userDescription));
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonURL + methodName);
            if (params1 != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(params1));
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Http Post Response:", httpResponse.toString());
            response = EntityUtils.toString(httpResponse.getEntity());
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "Fail";
        }catch (ClientProtocolException e) {
            e.printStackTrace();
            return "Fail";
        }catch (IOException e) {
            e.printStackTrace();
            return "Fail";
        }
        return response;
    }

    //api for coupon category
    public String couponCategory(String methodName) {
        try {
            // Only the URL selects the data; the list holds no fields.
            params1 = new ArrayList<>(1);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonURL + methodName);
            if (params1 != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(params1));
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Http Post Response:", httpResponse.toString());
            response = EntityUtils.toString(httpResponse.getEntity());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "Fail";
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return "Fail";
        } catch (IOException e) {
            e.printStackTrace();
            return "Fail";
        }
        return response;
    }

    //api for applycoupon
    public String getApplyCoupon(String methodName, String couponCode, double price, String userId) {
        try {
            params1 = new ArrayList<>();
            params1.add(new BasicNameValuePair("coupon_code", couponCode));
            // Double.toString gives "99.5" for 99.5 and "100.0" for 100. From 10^7 upward it
            // switches to exponent form, so 12345678 is sent as "1.2345678E7".
            params1.add(new BasicNameValuePair("price", Double.toString(price)));
            // Note the key userId with a capital I, unlike the userid of the profile calls.
            params1.add(new BasicNameValuePair("userId", userId));
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonURL + methodName);
            if (params1 != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(params1));
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Http Post Response:", httpResponse.toString());
            response = EntityUtils.toString(httpResponse.getEntity());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "Fail";
        }catch (ClientProtocolException e) {
            e.printStackTrace();
            return "Fail";
        }catch (IOException e) {
            e.printStackTrace();
            return "Fail";
        }
        return response;
    }

    //api for forgotpassword
    public String forgotPassword(String methodName,String email)
    {
        try {
            params1 = new ArrayList<>();
            // Only the email address is sent.
            params1.add(new BasicNameValuePair("email", email));
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonURL + methodName);
            if (params1 != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(params1));
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Http Post Response:", httpResponse.toString());
            response = EntityUtils.toString(httpResponse.getEntity());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "Fail";
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return "Fail";
        } catch (IOException e) {
            e.printStackTrace();
            return "Fail";
        }
        return response;
    }

    //api for multipleAddress
    public String multipleAddress(String methodName,String userID) {
        try {
            params1 = new ArrayList<>();
            // The key is user_id, with an underscore.
            params1.add(new BasicNameValuePair("user_id",userID));
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonURL + methodName);
            if (params1 != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(params1));
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Http Post Response:", httpResponse.toString());
            response = EntityUtils.toString(httpResponse.getEntity());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "Fail";
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return "Fail";
        } catch (IOException e) {
            e.printStackTrace();
            return "Fail";
        }
        return response;
    }

    //api for display profile
    public String userProfile(String methodName,String userID) {
        try {
            params1 = new ArrayList<>();
            // A single userid pair; the profile comes back as the raw body.
            params1.add(new BasicNameValuePair("userid",userID));
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonURL + methodName);
            if (params1 != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(params1));
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Http Post Response:", httpResponse.toString());
            response = EntityUtils.toString(httpResponse.getEntity());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "Fail";
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return "Fail";
        } catch (IOException e) {
            e.printStackTrace();
            return "Fail";
        }
        return response;
    }

    //api for update profile
    public String userUpdateProfile(String methodName, String userId, String userType, String FName, String LName, String email, String gender, String address, String phone, String zipCode, String areaId) {
        try {
            params1 = new ArrayList<>();
            params1.add(new BasicNameValuePair("userid",userId));
            // userType is sent as utype. The rest of the profile fields follow under short keys.
            params1.add(new BasicNameValuePair("utype", userType));
            params1.add(new BasicNameValuePair("fname",FName));
            params1.add(new BasicNameValuePair("lname", LName));
            params1.add(new BasicNameValuePair("email", email));
            params1.add(new BasicNameValuePair("gender", gender));
            params1.add(new BasicNameValuePair("address", address));
            params1.add(new BasicNameValuePair("phone", phone));
            params1.add(new BasicNameValuePair("zip", zipCode));
            // City, state and country are fixed values, so every profile update sends Jaipur,
            // Rajasthan and india whatever the user entered elsewhere.
            params1.add(new BasicNameValuePair("city","Jaipur"));
            params1.add(new BasicNameValuePair("state","Rajasthan"));
            params1.add(new BasicNameValuePair("country","india"));
            // areaId comes last, under the lower-case key areaid, the same key billing uses.
            params1.add(new BasicNameValuePair("areaid",areaId));
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonURL + methodName);
            if (params1 != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(params1));
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Http Post Response:", httpResponse.toString());
            response = EntityUtils.toString(httpResponse.getEntity());
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "Fail";
        }catch (ClientProtocolException e) {
            e.printStackTrace();
            return "Fail";
        }catch (IOException e) {
            e.printStackTrace();
            return "Fail";
        }
        return response;
    }

    //api for about privacy and terms
    public String AboutUsPrivacyAndTerms(String methodName)
    {
        try {
            // No capacity hint here; the list stays empty, giving the same empty form as the other
            // parameterless calls.
            params1 = new ArrayList<>();
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonURL + methodName);
            if (params1 != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(params1));
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Http Post Response:", httpResponse.toString());
            response = EntityUtils.toString(httpResponse.getEntity());
        }  catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "Fail";
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return "Fail";
        } catch (IOException e) {
            e.printStackTrace();
            return "Fail";
        }
        return response;
    }

    //api for getorderdetails
    public String getOrderDetails(String methodName,String userID) {
        try {
            params1 = new ArrayList<>();
            // No wrapper above forwards to this method, so it is called directly. Its second
            // argument is sent as order_id.
            params1.add(new BasicNameValuePair("order_id",userID));
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonURL + methodName);
            if (params1 != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(params1));
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Http Post Response:", httpResponse.toString());
            response = EntityUtils.toString(httpResponse.getEntity());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "Fail";
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return "Fail";
        } catch (IOException e) {
            e.printStackTrace();
            return "Fail";
        }
        return response;
    }

    //api for orderlist
    public String getOrderList(String methodName,String userID,int startIndex,int totalrecords) {
        try {
            params1 = new ArrayList<>();
            // The second argument goes under customer_id. No wrapper above forwards to this
            // method.
            params1.add(new BasicNameValuePair("customer_id",userID));
            // Paging as in the product list: startIndex 0 and totalrecords 20 send offset=0 and
            // limit=20.
            params1.add(new BasicNameValuePair("limit", Integer.toString(totalrecords)));
            params1.add(new BasicNameValuePair("offset", Integer.toString(startIndex)));
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonURL + methodName);
            if (params1 != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(params1));
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Http Post Response:", httpResponse.toString());
            response = EntityUtils.toString(httpResponse.getEntity());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "Fail";
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return "Fail";
        } catch (IOException e) {
            e.printStackTrace();
            return "Fail";
        }
        return response;
    }

    ///addquantitystatus
    public String getQuantityStatus(String methodName, String orderId, String payUStatus, String transactionId, String merchantKey) {
        try {
            params1 = new ArrayList<>();
            // Four payment result values go under orderId, payuStatus, transactionId and
            // merchantKey.
            params1.add(new BasicNameValuePair("orderId", orderId));
            params1.add(new BasicNameValuePair("payuStatus", payUStatus));
            params1.add(new BasicNameValuePair("transactionId",transactionId));
            params1.add(new BasicNameValuePair("merchantKey",merchantKey));
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonURL + methodName);
            if (params1 != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(params1));
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Http Post Response:", httpResponse.toString());
            response = EntityUtils.toString(httpResponse.getEntity());
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "Fail";
        }catch (ClientProtocolException e) {
            e.printStackTrace();
            return "Fail";
        }catch (IOException e) {
            e.printStackTrace();
            return "Fail";
        }
        return response;
    }

    //api for shippingareas
    public String shippingAreas(String methodName) {
        try {
            // Empty form; the areas come back in the body for the caller to parse.
            params1 = new ArrayList<>(1);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonURL + methodName);
            if (params1 != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(params1));
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Http Post Response:", httpResponse.toString());
            response = EntityUtils.toString(httpResponse.getEntity());
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "Fail";
        }catch (ClientProtocolException e) {
            e.printStackTrace();
            return "Fail";
        }catch (IOException e) {
            e.printStackTrace();
            return "Fail";
        }
        return response;
    }

    ///Shipping details
    public String getShippingDetail(String methodName, String areaId, String userID) {
        try {
            params1 = new ArrayList<>();
            params1.add(new BasicNameValuePair("areaId", areaId));
            params1.add(new BasicNameValuePair("userId", userID));
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonURL+ methodName);
            if (params1 != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(params1));
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Http Post Response:", httpResponse.toString());
            response = EntityUtils.toString(httpResponse.getEntity());
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "Fail";
        }catch (ClientProtocolException e) {
            e.printStackTrace();
            return "Fail";
        }catch (IOException e) {
            e.printStackTrace();
            return "Fail";
        }
        return response;
    }

    ///GET OTP
    public String getOTPWebService(String methodName, String userID) {
        try {
            params1 = new ArrayList<>();
            // Only the userId is sent. No wrapper above forwards to this method.
            params1.add(new BasicNameValuePair("userId", userID));
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonURL + methodName);
            if (params1 != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(params1));
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Http Post Response:", httpResponse.toString());
            response = EntityUtils.toString(httpResponse.getEntity());
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "Fail";
        }catch (ClientProtocolException e) {
            e.printStackTrace();
            return "Fail";
        }catch (IOException e) {
            e.printStackTrace();
            return "Fail";
        }
        return response;
    }

    ///CONFIRM OTP
    public String getConfirmOTPWebService(String methodName, String userID, String otpNumber) {
        try {
            params1 = new ArrayList<>();
            params1.add(new BasicNameValuePair("userId", userID));
            // The typed code goes under otpCode, next to the same userId key the request call
            // uses.
            params1.add(new BasicNameValuePair("otpCode", otpNumber));
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonURL + methodName);
            if (params1 != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(params1));
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Http Post Response:", httpResponse.toString());
            response = EntityUtils.toString(httpResponse.getEntity());
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "Fail";
        }catch (ClientProtocolException e) {
            e.printStackTrace();
            return "Fail";
        }catch (IOException e) {
            e.printStackTrace();
            return "Fail";
        }
        return response;
    }

    /**
     * Called through getChangePassword; follows the same request-and-"Fail" pattern as the rest.
     */
    public String changePassword(String methodName, String userId, String oldPassword, String newPassword) {
        try {
            params1 = new ArrayList<>();
            // The key is userID, all capitals at the end, different from the other user-id
            // spellings.
            params1.add(new BasicNameValuePair("userID", userId));
            params1.add(new BasicNameValuePair("oldPassword", oldPassword));
            params1.add(new BasicNameValuePair("newPassword", newPassword));
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonURL + methodName);
            if (params1 != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(params1));
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Http Post Response:", httpResponse.toString());
            response = EntityUtils.toString(httpResponse.getEntity());
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "Fail";
        }catch (ClientProtocolException e) {
            e.printStackTrace();
            return "Fail";
        }catch (IOException e) {
            e.printStackTrace();
            return "Fail";
        }
        return response;
    }

    /**
     * One method both adds and removes: the server is told which through the action field.
     */
    public String getProductWishList(String methodName, String productID, String userId, String actionWishList) {
        try {
            params1 = new ArrayList<>();
            params1.add(new BasicNameValuePair("productid", productID));
            params1.add(new BasicNameValuePair("userid", userId));
            // actionWishList is forwarded without checks, so any text the caller gives reaches the
            // server.
            params1.add(new BasicNameValuePair("action", actionWishList));
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonURL + methodName);
            if (params1 != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(params1));
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Http Post Response:", httpResponse.toString());
            response = EntityUtils.toString(httpResponse.getEntity());
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "Fail";
        }catch (ClientProtocolException e) {
            e.printStackTrace();
            return "Fail";
        }catch (IOException e) {
            e.printStackTrace();
            return "Fail";
        }
        return response;
    }

    /**
     * Fetches the list for one user through the single userid field.
     */
    public String getWishList(String methodName, String userId) {
        try {
            params1 = new ArrayList<>();
            params1.add(new BasicNameValuePair("userid", userId));
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonURL + methodName);
            if (params1 != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(params1));
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Http Post Response:", httpResponse.toString());
            response = EntityUtils.toString(httpResponse.getEntity());
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "Fail";
        }catch (ClientProtocolException e) {
            e.printStackTrace();
            return "Fail";
        }catch (IOException e) {
            e.printStackTrace();
            return "Fail";
        }
        return response;
    }

    /**
     * Both ids are needed: userid names the owner and addressId the entry.
     */
    public String getDeleteAddress(String methodName, String userID, String addressId) {
        try {
            params1 = new ArrayList<>();
            params1.add(new BasicNameValuePair("userid", userID));
            params1.add(new BasicNameValuePair("addressId", addressId));
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonURL + methodName);
            if (params1 != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(params1));
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Http Post Response:", httpResponse.toString());
            response = EntityUtils.toString(httpResponse.getEntity());
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "Fail";
        }catch (ClientProtocolException e) {
            e.printStackTrace();
            return "Fail";
        }catch (IOException e) {
            e.printStackTrace();
            return "Fail";
        }
        return response;
    }

    //Exception Handling
    public String getExceptionHandling(String methodName, String exceptionAppName, String exceptionApiName, String exceptionError) {
        try {
            params1 = new ArrayList<>();
            // The three report fields describe the failing app, API and error text.
            params1.add(new BasicNameValuePair("appName",exceptionAppName));
            params1.add(new BasicNameValuePair("apiName", exceptionApiName));
            params1.add(new BasicNameValuePair("error", exceptionError));
            DefaultHttpClient httpClient = new DefaultHttpClient();
            // No /Wooapi path and no auth key: the URL is the report host plus "/" plus
            // methodName, for example base + "/x". A failure here returns "Fail" like any other
            // call, so reporting gives no extra signal.
            HttpPost httpPost = new HttpPost(server("error-reports.example") + "/"+ methodName);
            if (params1 != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(params1));
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Http Post Response:", httpResponse.toString());
            response = EntityUtils.toString(httpResponse.getEntity());
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "Fail";
        }catch (ClientProtocolException e) {
            e.printStackTrace();
            return "Fail";
        }catch (IOException e) {
            e.printStackTrace();
            return "Fail";
        }
        return response;
    }


    //Paytm and Save data and Update Quantity
    public String getPaytmQuantityStatusAndSaveData(String methodName,String status, String orderId, String amount, String txn_id, String mode, String currency, String banktxnid, String respmsg, String gatewayname, String txndate, String regID) {
        try {
            params1 = new ArrayList<>();
            // Twelve pairs, all passed through as given. amount and txndate are not reformatted,
            // so their text must already be in the form the server expects.
            params1.add(new BasicNameValuePair("status", status));
            params1.add(new BasicNameValuePair("orderId", orderId));
            params1.add(new BasicNameValuePair("amount", amount));
            params1.add(new BasicNameValuePair("txn_id", txn_id));
            params1.add(new BasicNameValuePair("mode", mode));
            params1.add(new BasicNameValuePair("currency", currency));
            params1.add(new BasicNameValuePair("banktxnid", banktxnid));
            params1.add(new BasicNameValuePair("respmsg", respmsg));
            params1.add(new BasicNameValuePair("gatewayname", gatewayname));
            params1.add(new BasicNameValuePair("txndate", txndate));
            params1.add(new BasicNameValuePair("deviceId", regID));
            // deviceType is a literal "1", the same as in getAppCounter.
            params1.add(new BasicNameValuePair("deviceType", "1"));
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonURL + methodName);
            if (params1 != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(params1));
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Http Post Response:", httpResponse.toString());
            response = EntityUtils.toString(httpResponse.getEntity());
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "Fail";
        }catch (ClientProtocolException e) {
            e.printStackTrace();
            return "Fail";
        }catch (IOException e) {
            e.printStackTrace();
            return "Fail";
        }
        return response;
    }
}
