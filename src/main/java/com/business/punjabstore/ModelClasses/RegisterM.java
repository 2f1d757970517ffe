/*
 * Builds and sends a customer registration request. The constructor keeps the form values, and
 * toJSON nests them into a body holding username, password and a customer object. register posts
 * that body to rest/V1/customers and passes the callback straight to HTTP.execute.
 */
package com.business.punjabstore.ModelClasses;

import android.content.Context;

import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.Connections.HTTP;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterM {

    private static final String TAG = "RegisterM" ;
    String userName,password, email ,firstname,lastname,mobile;

    public RegisterM( String userName , String password , String email , String firstname , String lastname , String mobile ) {
        this.userName = userName ;
        this.password = password ;
        this.email = email ;
        this.firstname = firstname ;
        this.lastname = lastname ;
        this.mobile = mobile ;
    }

     /**
      * The inner toJSON returns text, so it is parsed back into a JSONObject before nesting. A
      * JSONException is only printed, and the body built so far is returned.
      */
     public String toJSON() {
        JSONObject allLJson = new JSONObject();
        try {
            allLJson.put( "username" ,userName );
            allLJson.put( "password" ,password );
            allLJson.put( "customer" , new JSONObject(toJSON( email , firstname , lastname , mobile )) );
        } catch ( JSONException e ) {
            e.printStackTrace();
        }
        return allLJson.toString();
     }

     /**
      * The mobile number travels as the single custom attribute "mobile_number", the one the
      * profile reads (UserInfoM). Returns JSON text that toJSON parses back into an object.
      */
     public String toJSON( String email, String firstname, String lastname, String mobileNumber ) {
         Map<String,Object> map = new HashMap<String,Object>();
            map.put( "email" , email );
            map.put( "firstname" , firstname );
            map.put( "lastname" , lastname );
         Map<String,String> customAttribute = new HashMap<String,String>();
            customAttribute.put( "attribute_code" , "mobile_number" );
            customAttribute.put( "value" , mobileNumber );
            JSONObject customJson = new JSONObject(customAttribute);
         List<JSONObject> customListJson = new ArrayList<>();
            customListJson.add(customJson);
            // A list holding one object becomes a JSON array with one entry.
            map.put( "custom_attributes" , customListJson );
            return new JSONObject(map).toString();
}

     public void register( FRequestCallback fs , Context c ) {
        try {
            // Results reach fs through HTTP.execute. An IOException is only printed, and fs is not
            // called then.
            HTTP.execute("rest/V1/customers", toJSON(), "POST", fs , true , c );

        } catch ( IOException e ) {
            e.printStackTrace();
        }
     }

}
