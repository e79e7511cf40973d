/*
 * Caches a child row's four views so recycled rows skip findViewById; the adapter stores it as the
 * row tag.
 */
package com.tordatia.addetector;

import android.widget.ImageView;
import android.widget.TextView;

final class AdViewHolder {

	private AdResultAdapter adapter;
    TextView appNameView;
    MyTextView adNameView;
    ImageView appIconView;
    ImageView deleteView;
    
    AdViewHolder(AdResultAdapter padapter) {
   	 adapter = padapter;
   }
	
}
