package velrozo.com.gnu.adapters;

import android.content.Context;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import velrozo.com.gnu.R;

/**
 * Country rows of (name, dialling code). The row of the current code is marked. Count and rows
 * come from the filtered list.
 */
public class CountryListViewAdapter extends ArrayAdapter<Pair<String, String>> implements Filterable {

    List<Pair<String, String>> countryList, filteredList;
    String currentCode;

    public CountryListViewAdapter(Context context, int resource, List<Pair<String, String>> objects, String currentCode) {
        super(context, resource, objects);
        countryList = new ArrayList<>(objects);
        filteredList = new ArrayList<>(objects);
        this.currentCode = currentCode;
    }

    @Override
    public int getCount() {
        return filteredList.size();
    }

    @Override
    public Pair<String, String> getItem(int position) {
        return filteredList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = convertView == null ? LayoutInflater.from(getContext()).inflate(R.layout.country_list_item, parent, false) : convertView;

        Pair<String, String> c = getItem(position);
        ((TextView) convertView.findViewById(R.id.countryNameTV)).setText(c.first);
        ((TextView) convertView.findViewById(R.id.countryCodeTV)).setText(c.second);
        convertView.findViewById(R.id.countrySelectedIV).setVisibility(c.second.equals(currentCode) ? View.VISIBLE : View.GONE);

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<Pair<String, String>> tmp = new ArrayList<>();
                String q = constraint == null ? "" : constraint.toString().toLowerCase();
                for (Pair<String, String> c : countryList) {
                    if (c.first.toLowerCase().contains(q)) {
                        tmp.add(c);
                    }
                }
                results.values = tmp;
                results.count = tmp.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filteredList = (List<Pair<String, String>>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
