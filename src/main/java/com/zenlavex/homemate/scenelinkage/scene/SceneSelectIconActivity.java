/*
 * Lets the user pick a scene icon from a two-column grid of list positions and returns the choice
 * as the scene_key extra with RESULT_OK. onCreate reads the incoming scene_key and turns it into a
 * list position, using a fixed table for light scenes and SceneUtil.mapSceneType otherwise, and
 * initData builds the grid with that position preselected. A tap returns at once, except in
 * non-light scenes, where tile 11 opens SelectDefaultSceneImageDialogFragment for more icons. The
 * dialog's choice is stored in selectedPic and originalPic and returned when the user leaves
 * through the bar's left button.
 */
package com.zenlavex.homemate.scenelinkage.scene;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.smartscene.GridSpacingItemDecoration;
import com.zenlavex.homemate.smartscene.SceneUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.WrapContentGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SceneSelectIconActivity extends BaseActivity {


    /**
     * Light scenes show positions 0 to 15 and other scenes 0 to 11, where 11 is the tile that
     * opens the extra-icon dialog.
     */
    private static final int LIGHT_ICON_COUNT = 16;
    private static final int DEFAULT_ICON_COUNT = 12;

    private boolean isLightScene;
    private List<Integer> iconIds = new ArrayList<>();
    private RecyclerView iconList;
    private SceneStyleAdapter iconAdapter;
    /**
     * Tag of the last tapped tile, or -1 until one is tapped; onBarLeftClick returns a result only
     * when this is 11.
     */
    private int clickedIcon = -1;
    /**
     * selectedPic starts as the list position of the incoming icon and later holds a dialog grid
     * index; originalPic starts as the raw incoming scene_key and later holds the dialog's scene
     * pic number.
     */
    private int selectedPic, originalPic;

    
    private void initData() {

        // The positions are simply 0 to count-1; the icon each position shows is chosen by
        // SceneStyleAdapter.
        if (isLightScene) {
            for (int i = 0; i < LIGHT_ICON_COUNT; i++) {
                iconIds.add(i);
            }
        } else {
            for (int i = 0; i < DEFAULT_ICON_COUNT; i++) {
                iconIds.add(i);
            }
        }

        // selectedPic, already converted in onCreate, is the position the adapter preselects.
        iconAdapter = new SceneStyleAdapter(this, iconIds, selectedPic, this, isLightScene);
        iconList.setLayoutManager(new WrapContentGridLayoutManager(this, 2));
        iconList.addItemDecoration(new GridSpacingItemDecoration(this, 14, 14, 14, 14));
        iconList.setAdapter(iconAdapter);
    }

    /**
     * Turns a scene pic number into the dialog's grid index and is the inverse of the dialog's
     * toScenePic: 68 gives 14 and 11 gives 18, while numbers other than 62 to 70 and 11 pass
     * through unchanged.
     */
    private int toGridIndex(int pic) {
        switch (pic) {
            case 62 :
                return 12;
            case 63 :
                return 13;
            case 64 :
                return 17;
            case 65 :
                return 15;
            case 66 :
                return 16;
            case 67 :
                return 21;
            case 68 :
                return 14;
            case 69 :
                return 19;
            case 70 :
                return 20;
            case 11:
                return 18;
            default :
                return pic;
        }

    }

    @Override
    public void onBarLeftClick(View view) {
        // When selectedPic is -1, the screen closes through the default handling and no result is
        // set here.
        if (selectedPic == -1) {
            super.onBarLeftClick(view);
        } else {
            if (!isLightScene) {
                // Only a visit to the extra-icon dialog in a non-light scene produces a result on
                // back. The value returned is selectedPic, which the dialog listener set to its
                // grid index; for example, scene pic 68 is returned as 14.
                if (clickedIcon == 11) {
                    // If selectedPic is still 11, no dialog icon is taken and the default back
                    // handling runs.
                    if (selectedPic != 11) {
                        Intent intent = new Intent();
                        MyLogger.hzqLog().d( "pic: " + selectedPic);
                        intent.putExtra("scene_key", selectedPic);
                        setResult(RESULT_OK, intent);
                        finish();
                        return;
                    }
                } 
            }
            super.onBarLeftClick(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_icon_list);
        NavigationBar nb = findViewById(R.id.nb);
        nb.setBarRightListener(this);
        iconList = findViewById(R.id.rv_scene_icon_list);
        isLightScene = getIntent().getBooleanExtra("is_light_scene", false);
        // Both fields start from the same extra: selectedPic is converted to a list position
        // below, while originalPic keeps the raw number for the dialog.
        selectedPic = getIntent().getIntExtra("scene_key", -1);
        originalPic = getIntent().getIntExtra("scene_key", -1);
        MyLogger.hzqLog().d( "start pic: " + selectedPic);
        if (isLightScene) {
            //灯光场景的图标编号转换为列表中的位置
            switch (selectedPic) {
                // Several numbers share a position: 4 and 21 both give 2, 8 and 22 give 7, and 24
                // and 27 give 11. Numbers without a case, including -1, stay as they are; for
                // example, 15 becomes 3.
                case 4:
                    selectedPic = 2;
                    break;
                case 8:
                    selectedPic = 7;
                    break;
                case 12:
                    selectedPic = 0;
                    break;
                case 13:
                    selectedPic = 1;
                    break;
                case 14:
                    selectedPic = 4;
                    break;
                case 15:
                    selectedPic = 3;
                    break;
                case 16:
                    selectedPic = 5;
                    break;
                case 17:
                    selectedPic = 6;
                    break;
                case 18:
                    selectedPic = 8;
                    break;
                case 19:
                    selectedPic = 9;
                    break;
                case 20:
                    selectedPic = 10;
                    break;
                case 21:
                    selectedPic = 2;
                    break;
                case 22:
                    selectedPic = 7;
                    break;
                case 24:
                    selectedPic = 11;
                    break;
                case 25:
                    selectedPic = 12;
                    break;
                case 26:
                    selectedPic = 13;
                    break;
                case 27:
                    selectedPic = 11;
                    break;
                case 28:
                    selectedPic = 14;
                    break;
                case 29:
                    selectedPic = 10;
                    break;

            }
        } else {
            // Non-light scenes take their list position from SceneUtil.mapSceneType.
            selectedPic = SceneUtil.mapSceneType(selectedPic);
        }
        // Must run after selectedPic is converted, because the adapter is built with it.
        initData();

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int i = view.getId();
        if (i == R.id.rl_scene_icon_layout) {
            try {
                // The tile's tag holds its list position; a missing or non-Integer tag throws, the
                // catch below swallows it, and the tap is ignored.
                int selectPosition = (int) view.getTag();
                clickedIcon = selectPosition;
                if (!isLightScene) {
                    // In non-light scenes, tile 11 opens the extra-icon dialog instead of
                    // returning right away.
                    if (selectPosition == 11) {
                        SelectDefaultSceneImageDialogFragment selectDefaultSceneImageDialogFragment = SelectDefaultSceneImageDialogFragment.newInstance();
                        selectDefaultSceneImageDialogFragment.setImageSelectedListener(new SelectDefaultSceneImageDialogFragment.OnImageSelectedListener() {
                            @Override
                            public void onImageSelected(int selectPosition, int pic) {
                                // The dialog reports on every dismissal, so these fields are
                                // overwritten even when the user closes it without tapping; tile
                                // 11 is then shown as selected.
                                selectedPic = selectPosition;
                                originalPic = pic;
                                iconAdapter.setSelectedValue(11);
                                MyLogger.hzqLog().d( "selectPosition: " + selectPosition);
                            }
                        });
                        // The dialog is seeded with originalPic converted to its grid index, so 68
                        // becomes 14; when selectedPic is -1, the dialog keeps its default of -1.
                        if (selectedPic != -1) {
                            int relPic = toGridIndex(originalPic);
                            MyLogger.hzqLog().d( "selectDefaultPic: " + originalPic + " relPic: " + relPic);
                            selectDefaultSceneImageDialogFragment.setInitialPic(relPic);
                        }
                        selectDefaultSceneImageDialogFragment.show(getSupportFragmentManager(), "SelectDefaultSceneImageDialogFragment");
                        // Returns without finishing; the result is produced later by
                        // onBarLeftClick.
                        return;
                    }
                }
                // Any other tile is returned immediately, with the value read back from the
                // adapter after the tile is marked selected.
                iconAdapter.setSelectedValue(clickedIcon);
                Intent intent = new Intent();
                intent.putExtra("scene_key", iconAdapter.getSelectedValue());
                setResult(RESULT_OK, intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBarRightClick(View v) {
        super.onBarRightClick(v);

    }


}
