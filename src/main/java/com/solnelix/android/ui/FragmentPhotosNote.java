/*
 * Shows a note's pictures in a grid. onCreateView reads a Note and a delete flag from the
 * arguments. It parses the note's picture field as a JSON array of image keys, turns each key into
 * a URL through NetImageTools.getRealUrl, and picks the column count from how many there are.
 * Tapping a picture parses the field again and opens the picture viewer at that position. When
 * delete is set, a long press asks for confirmation, removes that picture's key, sends the
 * shortened JSON array with the note's unchanged content to updateNote and, on success, updates
 * the note and the grid.
 */
package com.solnelix.android.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.cherrytechs.hongjiu.R;
import com.solnelix.android.adapter.Photo2Adapter;
import com.solnelix.android.entity.Note;
import com.solnelix.android.entity.Result;
import com.solnelix.android.net.RestApi;
import com.solnelix.android.service.tong.AppService;
import com.solnelix.android.service.tong.ServiceFinished;
import com.solnelix.android.utils.NetImageTools;
import com.solnelix.android.utils.UIHelper;

import java.util.List;

public class FragmentPhotosNote extends BaseFragment {
    private Note note;
    /**
     * Read from the "delete" argument, default false; only when true does the grid get the
     * long-press delete handler.
     */
    private boolean delete;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Requires the arguments to hold a Serializable Note under "data".
        note = (Note) getArguments().getSerializable("data");
        delete = getArguments().getBoolean("delete", false);
        String[] photos = new String[0];
        // The picture field is a JSON array of strings. Null or "" gives an empty grid.
        if (note.getPicture() != null && !note.getPicture().equals("")) {
            List<String> datas = JSON.parseArray(note.getPicture(), String.class);
            photos = new String[datas.size()];
            for (int i = 0; i < datas.size(); i++) {
                photos[i] = NetImageTools.getRealUrl(datas.get(i));
            }
        }

        View v = inflater.inflate(R.layout.fragment_photo, container, false);
        GridView gridView = (GridView) v.findViewById(R.id.panel);
        // One photo gives 1 column, 2 to 4 photos give 2 columns, and 0 or 5 or more give 3. For
        // example, 4 photos lay out as two rows of 2, and 5 photos as rows of 3 and 2.
        if (photos.length == 1) {
            gridView.setNumColumns(1);
        } else if (photos.length <= 4 && photos.length > 1) {
            gridView.setNumColumns(2);
        } else {
            gridView.setNumColumns(3);
        }
        gridView.setAdapter(new Photo2Adapter(getActivity(), photos));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Parses the note's current picture field rather than reusing the grid's array;
                // after a deletion the field and the adapter shrink together, so positions still
                // line up.
                if (note.getPicture() != null && !note.getPicture().equals("")) {
                    List<String> datas = JSON.parseArray(note.getPicture(), String.class);
                    String[] photos = new String[datas.size()];
                    for (int i = 0; i < datas.size(); i++) {
                        // The suffix is appended to the stored key before conversion, so viewer
                        // URLs differ from the grid's URLs.
                        photos[i] = NetImageTools.getRealUrl(datas.get(i) + "?imageView2/1/q/50");
                    }
                    // The grid position is used directly as the index into the viewer's array.
                    UIHelper.toPictureShow(getActivity(), photos, position);
                }
            }
        });
        if (delete) {
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
                    new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom))
                            .setMessage(getResources().getString(R.string.deleteCoPhoto))
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Strip the image host prefixes to get the stored picture key
                                    String url = parent.getItemAtPosition(position).toString().replace(RestApi.HOST + "app/", "");
                                    Log.i("URL", url);
                                    url = url.replace(RestApi.HOST + "app/", "");
                                    Log.i("URL", url);

                                    List<String> photos = JSON.parseArray(note.getPicture(), String.class);
                                    // List.remove(Object) drops the first equal entry. If nothing
                                    // matches, the list is unchanged and the same array is still
                                    // sent.
                                    photos.remove(url);
                                    final String str = JSON.toJSONString(photos);

                                    // The note's id and existing content are sent with the new
                                    // picture array, so only the pictures change.
                                    AppService.getInstance(getActivity()).updateNote(note.getId(), note.getContent(), str, new ServiceFinished<Result>(getActivity(), true) {
                                        @Override
                                        public void onSuccess(Result object) {
                                            super.onSuccess(object);
                                            // The note and grid are changed only after the server
                                            // accepts the update, so a failed request leaves both
                                            // as they were.
                                            note.setPicture(str);
                                            Photo2Adapter adapter = (Photo2Adapter) parent.getAdapter();
                                            adapter.remove(position);
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            })
                            .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create()
                            .show();
                    // Returning true consumes the long press, so the item click that opens the
                    // viewer does not also fire.
                    return true;
                }
            });
        }

        return v;
    }

}
