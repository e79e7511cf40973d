/*
 * Expandable list adapter over parallel lists: groups holds GroupIndex entries, and children
 * holds, at the same index, that category's list of AdAppItem. Group rows show the category name
 * and count. Child rows show the app, its ad names and icon, with listeners wired to the delete
 * icon and the row click. Backgrounds are chosen from list size and position to form striped
 * blocks.
 */
package com.tordatia.addetector;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class AdResultAdapter extends BaseExpandableListAdapter {
	private LayoutInflater groupInflater;
	private LayoutInflater childInflater;
	Context context;
	private List groups = new ArrayList();
	private List children = new ArrayList();
	/**
	 * Captured once in the constructor; later changes to groups do not update it, though it drives
	 * the striping of empty groups.
	 */
	private int groupCount = 0;

	public AdResultAdapter(Context context, List groups, List children) {
		this.context = context;
		// Stored by reference, so the activity refills these lists and calls notifyDataSetChanged
		// instead of building a new adapter.
		this.groups = groups;
		this.children = children;
		groupInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		childInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		groupCount = groups.size();
	}

	/**
	 * Starts the system uninstall prompt through ACTION_DELETE with a package: URI; the package
	 * stays installed unless the user confirms.
	 */
	static void uninstallPackage(AdResultAdapter adapter, String packageName) {
		Uri uri = Uri.parse("package:" + packageName);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_DELETE);
		intent.setData(uri);
		adapter.context.startActivity(intent);
	}

	/**
	 * Returns null rather than the item; getChildView fetches items from children itself.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		AdAppItem detail = (AdAppItem) (((List) children.get(groupPosition))
				.get(childPosition));
		GroupIndex index = (GroupIndex) groups.get(groupPosition);
		AdViewHolder holder;

		// Reused rows keep their AdViewHolder as the tag, so findViewById runs only when a row is
		// first inflated.
		if (convertView == null) {
			holder = new AdViewHolder(this);
			convertView = childInflater.inflate(R.layout.child_row, null,
					false);
			holder.appNameView = (TextView) convertView
					.findViewById(R.id.app_name);
			holder.adNameView = (MyTextView) convertView
					.findViewById(R.id.ad_name);
			holder.appIconView = (ImageView) convertView
					.findViewById(R.id.app_icon);
			holder.deleteView = (ImageView) convertView
					.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (AdViewHolder) convertView.getTag();
		}

		holder.appNameView.setText(detail.title);
		String packageStr = "";
		// Same ", " rejoin as on the details screen.
		String[] split = detail.adNames.split(",");
		for (int i = 0; i < split.length; i++) {
			if (i != split.length - 1) {
				packageStr = packageStr + split[i] + ", ";
			} else {
				packageStr = packageStr + split[i];
			}
		}
		holder.adNameView.setText(packageStr);

		// Apps without an icon get the default result image.
		if (detail != null && detail.icon != null) {
			holder.appIconView.setBackgroundDrawable(detail.icon);
		} else {
			holder.appIconView.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.result_icon_default));
		}
		// Listeners are replaced on every bind, so a recycled row acts on its current item.
		holder.deleteView.setOnClickListener(new AdItemClickListener(this,
				detail));
		convertView
				.setOnClickListener(new OpenDetailsClickListener(this,
						detail, index));
		// A single row gets the one-item shape. Otherwise row 0 gets the top shape, the last row a
		// bottom shape, and middle rows alternate black at odd positions and white at even ones.
		// With 4 rows: up, black, white, black-down; with 5: up, black, white, black, white-down,
		// so the bottom shape matches the stripe it replaces.
		if(((List)children.get(groupPosition)).size() ==1){
			convertView.setBackgroundResource(R.drawable.list_item_chilld_one_bg);
		}else if(((List)children.get(groupPosition)).size() >1){
			if(((List)children.get(groupPosition)).size()%2 ==0){
				if(childPosition ==0){
					convertView.setBackgroundResource(R.drawable.list_item_chilld_up_bg);
				}else if(childPosition == ((List)children.get(groupPosition)).size() -1){
					convertView.setBackgroundResource(R.drawable.list_item_chilld_black_down_bg);
				}else if((childPosition +1) % 2 !=0){
						convertView.setBackgroundResource(R.drawable.list_item_chilld_white_normal_bg);
				}else if((childPosition+1)%2 ==0){
					convertView.setBackgroundResource(R.drawable.list_item_normal_black_bg);
				}
			}else if((((List)children.get(groupPosition)).size())%2 !=0){
				if(childPosition ==0){
					convertView.setBackgroundResource(R.drawable.list_item_chilld_up_bg);
				}else if(childPosition == ((List)children.get(groupPosition)).size()-1){
					convertView.setBackgroundResource(R.drawable.list_item_chilld_white_down_bg);
				}else if((childPosition +1) % 2!= 0){
					convertView.setBackgroundResource(R.drawable.list_item_chilld_white_normal_bg);
			} else if((childPosition +1) % 2 == 0){
				convertView.setBackgroundResource(R.drawable.list_item_normal_black_bg);
			}
				
            }
		}    
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((List) children.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the boxed position, not a GroupIndex.
		return groupPosition;
	}

	@Override
	public int getGroupCount() {

		return this.groups.size();
	}

	/**
	 * Every group id is 0, in line with hasStableIds returning false.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpand,
			View convertView, ViewGroup parent) {
		View view = null;

		GroupIndex index = (GroupIndex) groups.get(groupPosition);
		// Group rows are inflated fresh on every call, ignoring convertView.
		view = groupInflater.inflate(R.layout.group_row, null, false);
		TextView behavior = (TextView) view.findViewById(R.id.gourp_behavior);
		TextView groupNum = (TextView) view.findViewById(R.id.group_app_num);
		ImageView groupView = (ImageView) view.findViewById(R.id.group_app_array);
		behavior.setText(AdGroupManager.getCategoryName(index.categoryId, context));
		groupNum.setText(index.count + "");
		// Empty groups alternate white and black by position, with the parity flipped when
		// groupCount is odd: with 12 groups, position 1 is white and 0 black; with 11, position 0
		// is white. Groups with apps get the highlighted background and an arrow pointing down
		// when expanded, right when collapsed.
		if (index.count == 0) {
			if(groupCount%2 ==0){
				if(groupPosition%2!=0){
					view.setBackgroundResource(R.drawable.list_item_normal_white_bg);
				}else{
					view.setBackgroundResource(R.drawable.list_item_normal_black_bg);
				}
			}else {
				if(groupPosition%2 ==0){
					view.setBackgroundResource(R.drawable.list_item_normal_white_bg);
				}else{
					view.setBackgroundResource(R.drawable.list_item_normal_black_bg);
				}
			}
		} else if (index.count != 0) {
            view.setBackgroundResource(R.drawable.list_item_mal_bg);
            if(isExpand){
            	groupView.setBackgroundResource(R.drawable.mal_array_down);
            }else{
            	groupView.setBackgroundResource(R.drawable.mal_array_right);
            }
			
		}
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}


	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}


}
