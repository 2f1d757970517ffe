/*
 * Lets the user pick a country from the CountryM passed in under "CountryM" and returns the choice
 * to the caller. The adapter keeps a full copy of the country list. Each search keystroke empties
 * the shared list and refills it from that copy, so list positions always match what is on screen.
 * A tap returns the country's English name, id and available regions with RESULT_OK, then closes.
 */
package com.business.punjabstore.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.business.punjabstore.HelperClass.Constants;
import com.business.punjabstore.ModelClasses.CountryM;
import com.business.punjabstore.R;

import java.util.ArrayList;
import java.util.Locale;

public class CountriesActivity  extends Activity {
    private static final String TAG ="Countries" ;
    ListView listView;
    MyAdapter myAdap;
    SearchView searchView;
    CountryM countryM;
    TextView tv_save;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.countries);
        listView = findViewById(R.id.listView);
        searchView = findViewById(R.id.searchView);
        tv_save = findViewById(R.id.tv_save);

        // Assumed non-null: the adapter built on the next line reads `countryM.countries` right
        // away.
        countryM = getIntent().getParcelableExtra("CountryM");
        myAdap=new MyAdapter(this);
        listView.setAdapter(myAdap);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String s)
            {
                Log.e(TAG, "onQueryTextSubmit=="+s );
                myAdap.filter(s);
                return false;
            }
            @Override
            public boolean onQueryTextChange(String query)
            {
                myAdap.filter(query);
                return false;
            }

        });
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            Log.e(TAG, "onItemClick=="+position);
            view.setSelected(true);
            Intent intent = new Intent();
            // `position` indexes the current filtered list, which is the list the adapter draws
            // from.
            intent.putExtra("name", countryM.countries.get(position).full_name_english);
            intent.putExtra("country_id", countryM.countries.get(position).id);
            intent.putParcelableArrayListExtra("regions", countryM.countries.get(position).availableRegions);
            setResult(Activity.RESULT_OK, intent);
            finish();

        }


    });
    }

    public void doCancel(View view) {

        Constants.hideKeyboard(this, tv_save.getRootView());
        finish();
    }
    /**
     * Returns "" when a list exists but no id matches; if several match, the last one wins.
     */
    public String getCountryNameById(String countryId)
    {
        // Without a country list the id is returned as is
        String name=countryId;
        Log.e(TAG, "countryM==="+countryM);
        if(countryM!=null)
        {
            name="";
            for(int i=0;i<countryM.countries.size();i++)
            {
                if(countryId.equals(countryM.countries.get(i).id))
                {
                    name=countryM.countries.get(i).full_name_english;
                    Log.e(TAG, "inside if where id equals=="+countryId+"and name=="+name);
                }
            }
        }
        return name;
    }

    public class MyAdapter extends BaseAdapter
{

    Context ctx;
    Holder holder;
    /**
     * Backup of the full list, taken once at construction; `filter` rebuilds `countryM.countries`
     * from it, so it must not be cleared.
     */
    ArrayList<CountryM> arraylist = new ArrayList<CountryM>();
    public  MyAdapter(Context context)
    {
        ctx=context;
        arraylist.addAll(countryM.countries);
    }
    @Override
    public int getCount()
    {

        // Count, item and row text all read the live, filtered list, not the backup.
        return countryM.countries.size();
    }
    @Override
    public Object getItem(int position)
    {

        return countryM.countries.get(position);
    }

    @Override
    public long getItemId(int position)
    {

        // The row position serves as the id, so ids change whenever the filter changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Inflates a fresh row on every call and ignores the recycled `view` passed in.
        holder=new Holder();
        LayoutInflater inflater=LayoutInflater.from(ctx);
        view=inflater.inflate(R.layout.country_list,null);
        holder.cn_id=view.findViewById(R.id.cn_id);
        holder.cn_name=view.findViewById(R.id.cn_name);
        holder.cn_id.setText(countryM.countries.get(position).id);
        holder.cn_name.setText(countryM.countries.get(position).full_name_english);
        return view;
         }
   public class Holder
         {
        TextView cn_name, cn_id;
         }
         // Filters the shown countries by name or id, first letter capitalised
         public void filter(String s)
         {
             // Clears the list the adapter shows; every branch below refills it before
             // `notifyDataSetChanged`.
             countryM.countries.clear();
             if(s.length() == 0)
             {
                 countryM.countries.addAll(arraylist);
             }
             else
             {
                 String str="";
                 // Only the first character is uppercased, so "ind" becomes "Ind" and matches
                 // "India". Matching is case-sensitive, so "iNDIA" finds nothing.
                 str=s.substring(0,1).toUpperCase(Locale.getDefault())+s.substring(1,s.length());
                 for(CountryM cm: arraylist)
                 {
                     // The id is tested against the same capitalised string, so ids are matched as
                     // typed apart from their first character.
                     if(cm.full_name_english.contains(str) ||cm.id.contains(str))
                     {
                         countryM.countries.add(cm);
                     }
                 }
             }
             notifyDataSetChanged();
         }
     }
}
