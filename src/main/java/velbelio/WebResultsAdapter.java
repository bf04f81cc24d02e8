/*
 * Lists web suggestions in a RecyclerView. Each row shows the result's key with every word
 * capitalised and, on click, opens a browser search for the raw key. results must be set before
 * the adapter is used, since binding and getItemCount read it.
 */
package velbelio;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.android.R;
import com.welrovan.android.webresults.YahooSearchResult;

import java.util.List;

public final class WebResultsAdapter extends RecyclerView.Adapter {

    public List<YahooSearchResult> results;
    /**
     * Taken from the parent when a row is created and used to start the browser from a click.
     */
    Context context;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_web_results, parent, false);
        context = parent.getContext();
        return new WebResultViewHolder(view);
    }

    @Override // RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        YahooSearchResult searchResult = results.get(position);
        // The raw key is both shown, after capitalising, and sent unchanged as the search query.
        String query = searchResult.key;
        String result = null;
        if (query != null) {
            StringBuilder capitalizeResult = new StringBuilder(query.length());
            // Splits on single spaces. Each non-empty word gets its first letter upper-cased and
            // the rest lower-cased.
            for (String arg : query.split(" ")) {
                if (arg.isEmpty()) {
                    // Empty parts come from repeated spaces; only the separator below is added for them
                } else {
                    capitalizeResult.append(arg.substring(0, 1).toUpperCase());
                    capitalizeResult.append(arg.substring(1).toLowerCase());
                }
                // The builder length is compared with the key length to tell when the last part is
                // done. "hello world" (11) gives "Hello", 5 != 11 so a space is added, then
                // "World" reaches 11 and no space is added. "a  b" (4) yields "A B" with both
                // spaces kept.
                if (capitalizeResult.length() != query.length()) {
                    // Do not append space for last argument.
                    capitalizeResult.append(" ");
                }
            }
            // A null key leaves result null and the row text empty.
            result = capitalizeResult.toString();
        }
        ((WebResultViewHolder) viewHolder).tvWebResult.setText(result);

        ((WebResultViewHolder) viewHolder).llContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Uses the original key, not the capitalised text.
                String url = Utilities.getSearchUrl(query, "search_appdrawer");
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                context.startActivity(intent);

            }
        });
    }

    @Override // RecyclerView.Adapter
    public final int getItemCount() {
        return results.size();
    }

    public final class WebResultViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llContainer;
        TextView tvWebResult;

        /**
         * Each row's views are looked up once, when the holder is created.
         */
        public WebResultViewHolder(View view) {
            super(view);
            llContainer = view.findViewById(R.id.ll_container);
            tvWebResult = view.findViewById(R.id.tv_web_result);
        }
    }
}
