/*
 * Package-level holder for an image view and a name view.
 */
package com.evrobex.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class Viewholder{
	ImageView img;
	TextView name;
}
