/*
 * Feeds a ListView with one row per group, where each row is a list of strings. getView reuses a
 * recycled row view when it gets one, otherwise it inflates shglist_row. It then fills four
 * TextViews and sets the row colour from the row's fields. Positions serve as both item ids and
 * items.
 */
package nk.bfmt.mbk.nrec.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import nk.bfmt.mbk.nrec.R;

public class ShgListAdapter extends BaseAdapter
{
	public class ViewHolder {
		TextView tv_first, tv_second ;		
	}
	
	/**
	 * Static, so each new adapter replaces the inflater that every instance uses.
	 */
	private static LayoutInflater inflater = null;
    private Activity activity;
    List<List<String>> lshglist;
    
    public ShgListAdapter(Activity activity, List<List<String>> lshglist) {
        this.activity = activity;
        this.lshglist=lshglist;
        inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public int getCount() 
    {
        return lshglist.size();
    }
    public Object getItem(int position) 
    {
        // Returns the position itself, boxed, not the row data.
        return position;
    }
    public long getItemId(int position) {
        return position;
    }
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.shglist_row, null);
        LinearLayout ll_color=(LinearLayout)vi.findViewById(R.id.ll_color);
        
        TextView grade = (TextView)vi.findViewById(R.id.grade); // grade
        TextView shgname = (TextView)vi.findViewById(R.id.shgname); // title
        TextView shgid = (TextView)vi.findViewById(R.id.shgid); // shgid
        TextView shgflag = (TextView)vi.findViewById(R.id.shgflag); // flag
        
        // Each row needs at least six entries: 0 is the id, 1 the name, and 4 and 5 are flags. A
        // shorter list throws IndexOutOfBoundsException, and every field is overwritten on each
        // call, so a recycled view shows no stale text.
        List<String> temp=lshglist.get(position);
        
        // A field 5 value of "0" paints the row red; any other value paints it green.
        if(temp.get(5).toString().trim().equals("0"))
        	ll_color.setBackgroundColor(Color.RED);
        else
        	ll_color.setBackgroundColor(Color.GREEN);
        
        // Shows the first character of the trimmed name; an empty name makes substring throw.
        grade.setText(temp.get(1).toString().trim().substring(0,1));
        shgname.setText(temp.get(1).toString().trim());
        shgid.setText(temp.get(0).toString().trim() );
        // A field 4 value of "0" marks the group New; any other value marks it Exist.
        if(temp.get(4).toString().trim().equals("0"))
        	shgflag.setText("New");
        else
        	shgflag.setText("Exist");
        
        return vi;
    }
}
