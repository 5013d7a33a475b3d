/*
 * Backs a settings list where each row pairs a color code read from preferences with a preview.
 * Row 0 shows a background swatch, row 1 a divider swatch, row 2 sample text, and rows from 3 on a
 * file-type icon bitmap. The constructor loads captions into colorCodeList and drawable ids into
 * drawablesId in matching order, and getView binds each row from those lists and listBitmap.
 * Typing into a row's field saves the caption through a TextWatcher, guarded by the index field
 * that the focus listener sets. The Apply button previews the saved caption, and for icon rows
 * applyHexColor redraws the bitmap and rebinds the list. The holder, index and currentEditText
 * fields are shared by all rows and hold whatever was bound or focused last.
 */
package com.seltavio.mtc.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.mtc.R;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.util.ColorListItem;
import com.seltavio.mtc.util.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingsCustomizeUIAdapter extends BaseAdapter {

    /**
     * Hex strings, one per row, first read from preferences and then overwritten by typing; the
     * same position indexes this list, drawablesId and listBitmap.
     */
    private ArrayList<ColorListItem> colorCodeList;
    private ArrayList<Integer> drawablesId;
    /**
     * Own copy of the list passed in, so replacing an entry in applyHexColor leaves the caller's
     * list unchanged; its size sets the row count.
     */
    private ArrayList<Bitmap> listBitmap;
    private LayoutInflater inflater;
    private Context ctx;
    /**
     * Holder of the row bound most recently; getView reassigns it on each call, and applyHexColor
     * and getEditText read it.
     */
    private ViewHolder holder;
    /**
     * Field that last gained focus; the focus listener sets it, and the watcher and the Apply
     * handler read it.
     */
    private EditText currentEditText;
    /**
     * Maps a bound position to the EditText used for it; recycled rows put the same EditText under
     * several positions.
     */
    private HashMap<Integer, EditText> editTextList;
    /**
     * Row position last bound by getView or last focused; the watcher saves text only when the
     * focused field's tag equals it.
     */
    private int index;
    private ArrayList<ImageView> imgViewList;
    private MTCPreferences preferences;
    /**
     * Caption read by the latest Apply click.
     */
    private String colorCode = "";
    /**
     * Views of rows 0 and 1, captured during binding so the Apply handler can repaint them outside
     * getView.
     */
    private View vListBgColor, vListDividerColor;
    /**
     * Sample text view of row 2, captured the same way for the Apply handler.
     */
    private TextView tvFileName;

    /**
     * Returns the live list itself, so a caller sees each caption as last typed.
     */
    public ArrayList<ColorListItem> getColorCodeList() {
        return colorCodeList;
    }

    /**
     * Both built lists hold 17 entries, and getView indexes colorCodeList by the same positions as
     * listBitmap, so the bitmap list is expected to have at most 17 entries.
     */
    public SettingsCustomizeUIAdapter(Context ctx, List<Bitmap> listBitmap) {
        editTextList = new HashMap<Integer, EditText>();
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
        this.listBitmap = new ArrayList<Bitmap>();
        this.listBitmap.addAll(listBitmap);
        preferences = MTCPreferences.getInstance(this.ctx);
        populateColorList();
        populateDrawableList();
    }

    /**
     * This method will provide the hex color code from preferences file.
     */
    private void populateColorList() {
        // Order matters: positions 0 to 2 are the list background, divider and text colors that
        // getView renders as previews, and positions from 3 on pair with the icon drawables.
        colorCodeList = new ArrayList<ColorListItem>();
        colorCodeList
                .add(new ColorListItem(
                        preferences
                                .getString("SETTINGS_LIGHT_FILE_LIST_COLOR_VIEW_BACKGROUND")));
        colorCodeList
                .add(new ColorListItem(
                        preferences
                                .getString("SETTINGS_LIGHT_FILE_LIST_DIVIDER_BACKGROUND")));
        colorCodeList.add(new ColorListItem(preferences
                .getString("SETTINGS_LIGHT_FILE_TEXT_COLOR")));
        colorCodeList.add(new ColorListItem(preferences
                .getString("SETTINGS_LIGHT_FOLDER_RGB_VALUE")));
        colorCodeList.add(new ColorListItem(preferences
                .getString("SETTING_UNKNOWN_FILE_ICON_COLOR")));
        colorCodeList.add(new ColorListItem(preferences
                .getString("SETTING_ARCHIEVE_FILE_ICON_COLOR")));
        colorCodeList.add(new ColorListItem(preferences
                .getString("SETTING_DEV_FILE_ICON_COLOR")));
        colorCodeList.add(new ColorListItem(preferences
                .getString("SETTING_DOC_FILE_ICON_COLOR")));
        colorCodeList.add(new ColorListItem(preferences
                .getString("SETTING_PDF_FILE_ICON_COLOR")));
        colorCodeList.add(new ColorListItem(preferences
                .getString("SETTING_TEXT_FILE_ICON_COLOR")));
        colorCodeList.add(new ColorListItem(preferences
                .getString("SETTING_IMAGE_FILE_ICON_COLOR")));
        colorCodeList.add(new ColorListItem(preferences
                .getString("SETTING_PROGRAM_FILE_ICON_COLOR")));
        colorCodeList
                .add(new ColorListItem(
                        preferences
                                .getString("SETTING_SPREAD_SHEET_FILE_ICON_COLOR")));
        colorCodeList.add(new ColorListItem(preferences
                .getString("SETTING_VIDEO_FILE_ICON_COLOR")));

        colorCodeList.add(new ColorListItem(preferences
                .getString("SETTING_WEB_FILE_ICON_COLOR")));

        colorCodeList.add(new ColorListItem(preferences
                .getString("SETTING_AUDIO_FILE_ICON_COLOR")));

        colorCodeList
                .add(new ColorListItem(
                        preferences
                                .getString("SETTING_PRESENTATION_FILE_ICON_COLOR")));
    }

    // One drawable per entry of the color list, in the same order.
    private void populateDrawableList() {
        // Positions 0 to 3 reuse the folder drawable; only position 3 is drawn as an icon, because
        // getView shows previews for 0 to 2 and applyHexColor is only reached from icon rows.
        drawablesId = new ArrayList<Integer>();
        drawablesId.add(R.drawable.ic_folder);
        drawablesId.add(R.drawable.ic_folder);
        drawablesId.add(R.drawable.ic_folder);
        drawablesId.add(R.drawable.ic_folder);

        drawablesId.add(R.drawable.ic_cloud_unknown_file);
        drawablesId.add(R.drawable.ic_cloud_archive);
        drawablesId.add(R.drawable.ic_cloud_developer_files);
        drawablesId.add(R.drawable.ic_cloud_doc);
        drawablesId.add(R.drawable.ic_cloud_doc);
        drawablesId.add(R.drawable.ic_cloud_doc);
        drawablesId.add(R.drawable.ic_cloud_image);
        drawablesId.add(R.drawable.ic_cloud_program_files);
        drawablesId.add(R.drawable.ic_cloud_spreadsheet);
        drawablesId.add(R.drawable.ic_cloud_video);
        drawablesId.add(R.drawable.ic_cloud_webfile);
        drawablesId.add(R.drawable.ic_cloud_music);
        drawablesId.add(R.drawable.ic_cloud_presentation);
    }

    class ViewHolder {
        private ImageView ivFileIcon;
        private TextView tvFileName;
        private EditText etHexColorCode;
        private Button btnApply;
        private View vListBgColor, vListDividerColor;
        private TextWatcher hexWatcher;
    }

    @Override
    public int getCount() {
        // Row count comes from the bitmaps, not the caption list; the two are indexed in step.
        return listBitmap.size();
    }

    /**
     * Returns the internal list, including any bitmaps replaced by applyHexColor.
     */
    public ArrayList<Bitmap> getListDrawables() {
        return listBitmap;
    }

    /**
     * Recolors one icon row: the row's drawable is tinted with the field's text, drawn onto
     * parentIcon, and the result replaces listBitmap at index before the list rebinds. The Apply
     * handler passes the same value for position and index.
     */
    public void applyHexColor(int position, EditText editText,
                              ImageView parentIcon, int index) {
        try {
            // drawLightIcon returns the icon bitmap followed by its paint
            ArrayList<Object> paintList = new ArrayList<Object>();
            Bitmap imMap;

            // The view passed here is holder.ivFileIcon from the last bound row, while parentIcon
            // is only used for drawing the final bitmap.
            paintList
                    .addAll(UIUtils.drawLightIcon(holder.ivFileIcon, editText
                            .getText().toString(), ctx, drawablesId
                            .get(position)));
            imMap = UIUtils.drawViewCanvas(parentIcon, (Bitmap) paintList.get(0),
                    (Paint) paintList.get(1));
            // Removing and then adding at the same index keeps the list size and the order of the
            // other rows.
            listBitmap.remove(index);
            listBitmap.add(index, imMap);
            // Rebinding makes getView set the new bitmap on the icon row.
            notifyDataSetChanged();

        } catch (Exception e) {
            // Any exception is logged with its message and stack trace and otherwise ignored; one
            // thrown before the remove leaves the list as it was.
            Log.d("asd", String.valueOf(e.getMessage()), e);
        }
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recorded before binding; the text watcher compares the focused field's tag with this
        // value.
        index = position;
        if (convertView == null) {

            // Created lazily when the first row is inflated.
            if (imgViewList == null) {
                imgViewList = new ArrayList<ImageView>();
            }

            convertView = inflater.inflate(
                    R.layout.settings_customize_file_icons_row, null);
            holder = new ViewHolder();

            holder.ivFileIcon = (ImageView) convertView
                    .findViewById(R.id.iv_pager_file_icon);
            holder.etHexColorCode = (EditText) convertView
                    .findViewById(R.id.et_hex_color_code);
            UIUtils.setCursorDrawable(holder.etHexColorCode, true);

            holder.etHexColorCode.setTag(position);
            holder.btnApply = (Button) convertView
                    .findViewById(R.id.btn_apply_hex_code);

            holder.vListBgColor = (View) convertView
                    .findViewById(R.id.v_file_list_bg_color);
            holder.vListDividerColor = (View) convertView
                    .findViewById(R.id.v_list_divider_color);
            holder.tvFileName = (TextView) convertView
                    .findViewById(R.id.v_list_text_color);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Tapping the field only requests focus, which fires the focus listener below and records
        // the field as currentEditText.
        holder.etHexColorCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((EditText) view).requestFocus();
            }
        });

        editTextList.put(position, holder.etHexColorCode);
        holder.etHexColorCode.setTextColor(Color.parseColor("#000000"));
        // Filling the field from the caption on every bind makes a recycled row show this row's
        // text rather than the previous one's.
        UIUtils.setText(holder.etHexColorCode, colorCodeList.get(position)
                .getCaption());
        holder.etHexColorCode.setId(position);

        holder.etHexColorCode.setBackgroundResource(R.drawable.et_light_bg);
        // Rows 0 to 2 hide the icon and show one preview view each; every branch sets all four
        // visibilities because a recycled view may come from any other row.
        if (position == 0) {
            vListBgColor = holder.vListBgColor;
            holder.ivFileIcon.setVisibility(View.GONE);
            holder.vListBgColor.setVisibility(View.VISIBLE);
            holder.vListDividerColor.setVisibility(View.GONE);
            holder.tvFileName.setVisibility(View.GONE);
            // Only strings of seven or more characters are parsed, such as "#FF0000" or
            // "#80FF0000"; a shorter or malformed value leaves the swatch as it was, and the
            // IllegalArgumentException from parseColor is dropped.
            if (colorCodeList.get(position).getCaption().length() >= 7) {
                try {
                    holder.vListBgColor.setBackgroundColor(
                            Color.parseColor(colorCodeList.get(position).getCaption())
                    );
                    // applyBorder replaces the plain background set just above with a bordered
                    // rectangle of the same color.
                    applyBorder(
                            Color.parseColor(colorCodeList.get(position).getCaption()),
                            holder.vListBgColor);
                } catch (IllegalArgumentException e) {
                }
            }
        } else if (position == 1) {
            vListDividerColor = holder.vListDividerColor;
            holder.ivFileIcon.setVisibility(View.GONE);
            holder.vListBgColor.setVisibility(View.GONE);
            holder.vListDividerColor.setVisibility(View.VISIBLE);
            holder.tvFileName.setVisibility(View.GONE);
            if (colorCodeList.get(position).getCaption().length() >= 7) {
                try {
                    holder.vListDividerColor.setBackgroundColor(Color
                            .parseColor(colorCodeList.get(position).getCaption()));
                } catch (IllegalArgumentException e) {
                }
            }
        } else if (position == 2) {
            tvFileName = holder.tvFileName;
            holder.ivFileIcon.setVisibility(View.GONE);
            holder.vListBgColor.setVisibility(View.GONE);
            holder.vListDividerColor.setVisibility(View.GONE);
            holder.tvFileName.setVisibility(View.VISIBLE);
            if (colorCodeList.get(position).getCaption().length() >= 7) {
                try {
                    holder.tvFileName.setTextColor(Color
                            .parseColor(colorCodeList.get(position).getCaption()));
                } catch (IllegalArgumentException e) {
                }
            }
            holder.tvFileName.setText("File Name");
        } else {
            holder.ivFileIcon.setVisibility(View.VISIBLE);
            holder.vListBgColor.setVisibility(View.GONE);
            holder.vListDividerColor.setVisibility(View.GONE);
            holder.tvFileName.setVisibility(View.GONE);
            // Rows from 3 on show the bitmap at the same position, which applyHexColor may have
            // replaced.
            holder.ivFileIcon.setImageBitmap(listBitmap.get(position));
            holder.ivFileIcon.setTag(position);
        }

        // Each distinct icon view is added once, though getView runs many times on the same
        // recycled view.
        if (!imgViewList.contains(holder.ivFileIcon)) {
            imgViewList.add(holder.ivFileIcon);
        }

        // Puts the cursor after the caption's last character.
        holder.etHexColorCode
                .setSelection(holder.etHexColorCode.getText().length());
        // Tags are reset on every bind so a recycled field and button report the row they now
        // show; the listeners below read these tags.
        holder.etHexColorCode.setTag(position);
        holder.btnApply.setTag(position);
        // Applies the caption saved for the tapped row, not the field's visible text; only values
        // of 6 to 9 characters reach parseColor, and its failures are ignored.
        holder.btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorCode = colorCodeList.get(Integer.parseInt(view.getTag()
                        .toString())).getCaption();
                if ((Integer) view.getTag() == 0) {
                    if (!colorCode.equals("") && colorCode.length() >= 6 && colorCode.length() <= 9) {
                        try {
                            // Uses the swatch captured during the last bind of row 0.
                            applyBorder(Color.parseColor(colorCode), vListBgColor);
                        } catch (Exception e) {
                        }
                    }
                } else if ((Integer) view.getTag() == 1) {
                    if (!colorCode.equals("") && colorCode.length() >= 6 && colorCode.length() <= 9) {
                        try {
                            vListDividerColor
                                    .setBackgroundColor(Color.parseColor(colorCode));
                        } catch (Exception e) {
                        }
                    }
                } else if ((Integer) view.getTag() == 2) {
                    if (!colorCode.equals("") && colorCode.length() >= 6 && colorCode.length() <= 9) {
                        try {
                            tvFileName.setTextColor(Color.parseColor(colorCode));
                            tvFileName.setText("File Name");
                        } catch (Exception e) {
                        }
                    }
                } else {
                    colorCode = colorCodeList.get(Integer.parseInt(view.getTag()
                            .toString())).getCaption();
                    if (!colorCode.equals("") && colorCode.length() >= 6 && colorCode.length() <= 9) {
                        // Icon rows are redrawn only when the focused field holds the same text as
                        // the saved caption, ignoring case; for example a caption of "#00ff00"
                        // with focused text "#00FF00" passes.
                        if (currentEditText != null && colorCode
                                .equalsIgnoreCase(currentEditText.getText()
                                        .toString())) {
                            applyHexColor(Integer.parseInt(view.getTag()
                                            .toString()), currentEditText,
                                    (ImageView) ((View) view.getParent()).findViewById(R.id.iv_pager_file_icon),
                                    Integer.parseInt(view.getTag()
                                            .toString())
                            );
                        }
                    }

                }
                // Rebinds every row, so rows 0 to 2 are repainted from their captions in getView.
                notifyDataSetChanged();
            }
        });

        // The watcher is added once per holder; adding one on each bind would stack watchers on a
        // recycled field.
        if (holder.hexWatcher == null) {
            holder.hexWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (currentEditText != null) {
                    // The focus listener sets index and currentEditText together, but a later
                    // getView call moves index to the row it binds. Example: focusing row 5 sets
                    // index to 5, and typing "#123456" then stores that caption at position 5.
                    if (Integer.parseInt(currentEditText.getTag().toString()) == index) {
                        colorCodeList.get(
                                Integer.parseInt(currentEditText.getTag()
                                        .toString())).setCaption(currentEditText.getText().toString());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
            };
            holder.etHexColorCode.addTextChangedListener(holder.hexWatcher);
        }

        holder.etHexColorCode
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        // Only gaining focus updates the shared state; losing focus keeps
                        // currentEditText as it was.
                        if (view.hasFocus()) {
                            currentEditText = (EditText) view;
                            index = Integer.parseInt(currentEditText.getTag().toString());
                        }
                    }
                });

        return convertView;
    }

    public EditText getEditText(int position) {
        // Ignores position and returns the field of the holder bound last.
        return holder.etHexColorCode;
    }

    public void requestEditTextFocus() {
        // Focuses the field stored under position 0.
        if (editTextList.size() > 0) {
            editTextList.get(0).requestFocus();
        }
    }

    /**
     * Fills a rectangle with the color and gives it a 2-pixel black stroke, then sets it as the
     * view's whole background.
     */
    private void applyBorder(int color, View view) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setStroke(2, Color.BLACK);
        gd.setColor(color);
        view.setBackground(gd);
    }
}
