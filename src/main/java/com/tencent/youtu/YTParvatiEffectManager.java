/*
 * Manages a per-frame chain of GL image filters (skin smoothing, whitening, red tint, an optional
 * external LUT, face beauty and face-shape transform) plus a face detector that feeds them.
 * Callers store strengths with addEffect and addLut, then call updateFilter once per frame.
 * updateFilter creates filters on demand, adds or removes them from the shared YTFilterChain,
 * pushes the levels and frees filters that have been idle too long. doRender then runs face
 * detection, hands the face data to the beauty and transform filters, and processes the chain from
 * input to output texture. release frees everything and destroys the chain.
 */
package com.tencent.youtu;

import android.opengl.GLES20;

import com.tencent.aekit.api.standard.ai.AEDetector;
import com.tencent.aekit.api.standard.filter.AEFaceBeauty;
import com.tencent.aekit.api.standard.filter.AEFilterGallery;
import com.tencent.aekit.api.standard.filter.AESmooth;
import com.tencent.aekit.api.supplement.filter.AEFaceTransformForWesee;
import com.tencent.aekit.openrender.YTFilterChain;
import com.tencent.aekit.plugin.core.AIAttr;
import com.tencent.aekit.plugin.core.AIParam;
import com.tencent.ttpic.openapi.PTFaceAttr;
import com.tencent.ttpic.openapi.config.BeautyRealConfig;
import com.tencent.ttpic.openapi.filter.RedFilter;
import com.tencent.ttpic.openapi.plugin.AICtrl;

import java.util.ArrayList;
import java.util.HashMap;

public class YTParvatiEffectManager {
    private static final String TAG = "YTParvatiEffectManager";
    /**
     * Number of updateFilter calls a filter may stay at level zero before checkFilterAndRelease
     * frees it. Because it is public static, changing it affects every instance. With 20, a filter
     * whose level drops to 0 on call N is freed on call N+20, when its counter first reaches 21.
     */
    public static int RELEASE_FRAME_LIMIT = 20;

    private AESmooth mSmooth;
    /**
     * Each filter has three ints: the requested level, the pre_ level applied by the last
     * updateFilter that touched it, and a count of updateFilter calls since its level was last
     * positive.
     */
    private int smoothLevel = 0;
    private int pre_smoothLevel = 0;
    private int smoothBlankFrameCount = 0;

    private AEFilterGallery mWhiten;
    private int whitenLevel = 0;
    private int pre_whitenLevel = 0;
    private int whitenBlankFrameCount = 0;

    private RedFilter mRed;
    private int redLevel = 0;
    private int pre_redLevel = 0;
    private int redBlankFrameCount = 0;

    private AEFilterGallery mLut;
    private int lutLevel = 0;
    private int pre_lutLevel = 0;
    private String extLutPath = "";
    /**
     * The path last applied while lutLevel was positive; updateFilter compares extLutPath against
     * it to detect a path change.
     */
    private String lastLutPath = "";

    private AEFaceBeauty mFaceBeauty;
    /**
     * Running total of the per-type levels in beautyEffectMap, kept by addEffect; only its sign
     * decides whether the beauty filter and detector are active.
     */
    private int beautyLevel = 0;
    private int pre_beautyLevel = 0;
    private int beautyBlankFrameCount = 0;

    private AEFaceTransformForWesee mFaceTrans;
    /**
     * Running total of the levels in transEffectMap, kept the same way as beautyLevel.
     */
    private int transLevel = 0;
    private int pre_transLevel = 0;
    private int transBlankFrameCount = 0;

    private YTFilterChain mChain;

    private AIAttr mAIAttr = new AIAttr();
    private AIParam aiParam = new AIParam();
    private AICtrl aiCtrl = new AICtrl();
    private AEDetector mAEDetector;

    private int rotateDegree = 0;
    /**
     * Count of active beauty and transform sub-effects, rebuilt on every updateFilter call and
     * passed to AEDetector.setLoad.
     */
    private int faceEffEnabled = 0;

    private HashMap<BeautyRealConfig.TYPE, Integer> beautyEffectMap;
    private HashMap<BeautyRealConfig.TYPE, Integer> transEffectMap;
    /**
     * typeMap turns addEffect codes 0 to 21 into config types. beautyEffectMap holds the levels
     * for codes 3 to 7 and transEffectMap those for codes 8 to 21.
     */
    private HashMap<Integer, BeautyRealConfig.TYPE> typeMap;

    public YTParvatiEffectManager() {
        typeMap = new HashMap<Integer, BeautyRealConfig.TYPE>();
        typeMap.put(0, BeautyRealConfig.TYPE.SMOOTH);
        typeMap.put(1, BeautyRealConfig.TYPE.WHITEN);
        typeMap.put(2, BeautyRealConfig.TYPE.RED);
        typeMap.put(3, BeautyRealConfig.TYPE.EYE_LIGHTEN);
        typeMap.put(4, BeautyRealConfig.TYPE.TOOTH_WHITEN);
        typeMap.put(5, BeautyRealConfig.TYPE.REMOVE_POUNCH);
        typeMap.put(6, BeautyRealConfig.TYPE.REMOVE_WRINKLES);
        typeMap.put(7, BeautyRealConfig.TYPE.REMOVE_WRINKLES2);
        typeMap.put(8, BeautyRealConfig.TYPE.FOREHEAD);
        typeMap.put(9, BeautyRealConfig.TYPE.EYE);
        typeMap.put(10, BeautyRealConfig.TYPE.EYE_DISTANCE);
        typeMap.put(11, BeautyRealConfig.TYPE.EYE_ANGLE);
        typeMap.put(12, BeautyRealConfig.TYPE.MOUTH_SHAPE);
        typeMap.put(13, BeautyRealConfig.TYPE.CHIN);
        typeMap.put(14, BeautyRealConfig.TYPE.FACE_THIN);
        typeMap.put(15, BeautyRealConfig.TYPE.FACE_V);
        typeMap.put(16, BeautyRealConfig.TYPE.NOSE_WING);
        typeMap.put(17, BeautyRealConfig.TYPE.NOSE_POSITION);
        typeMap.put(18, BeautyRealConfig.TYPE.LIPS_THICKNESS);
        typeMap.put(19, BeautyRealConfig.TYPE.BASIC3);
        typeMap.put(20, BeautyRealConfig.TYPE.FACE_SHORTEN);
        typeMap.put(21, BeautyRealConfig.TYPE.NOSE);

        // Every key is seeded with 0 so the get() calls in addEffect and updateFilter never unbox
        // a null.
        beautyEffectMap = new HashMap<BeautyRealConfig.TYPE, Integer>();
        beautyEffectMap.put(BeautyRealConfig.TYPE.EYE_LIGHTEN, 0);
        beautyEffectMap.put(BeautyRealConfig.TYPE.TOOTH_WHITEN, 0);
        beautyEffectMap.put(BeautyRealConfig.TYPE.REMOVE_POUNCH, 0);
        beautyEffectMap.put(BeautyRealConfig.TYPE.REMOVE_WRINKLES, 0);
        beautyEffectMap.put(BeautyRealConfig.TYPE.REMOVE_WRINKLES2, 0);

        transEffectMap = new HashMap<BeautyRealConfig.TYPE, Integer>();
        transEffectMap.put(BeautyRealConfig.TYPE.FOREHEAD, 0);
        transEffectMap.put(BeautyRealConfig.TYPE.EYE, 0);
        transEffectMap.put(BeautyRealConfig.TYPE.EYE_DISTANCE, 0);
        transEffectMap.put(BeautyRealConfig.TYPE.EYE_ANGLE, 0);
        transEffectMap.put(BeautyRealConfig.TYPE.MOUTH_SHAPE, 0);
        transEffectMap.put(BeautyRealConfig.TYPE.CHIN, 0);
        transEffectMap.put(BeautyRealConfig.TYPE.FACE_THIN, 0);
        transEffectMap.put(BeautyRealConfig.TYPE.FACE_V, 0);
        transEffectMap.put(BeautyRealConfig.TYPE.NOSE_WING, 0);
        transEffectMap.put(BeautyRealConfig.TYPE.NOSE_POSITION, 0);
        transEffectMap.put(BeautyRealConfig.TYPE.LIPS_THICKNESS, 0);
        transEffectMap.put(BeautyRealConfig.TYPE.BASIC3, 0);
        transEffectMap.put(BeautyRealConfig.TYPE.FACE_SHORTEN, 0);
        transEffectMap.put(BeautyRealConfig.TYPE.NOSE, 0);

        new ArrayList<>();
        // The chain lives for the whole manager: it is created and initialised here and destroyed
        // only in release.
        mChain = new YTFilterChain();
        mChain.init();
    }

    public void setRotate(int rotation) {
        rotateDegree = rotation;
    }

    /**
     * Returns true while any filter or the detector is still allocated, and false after release or
     * once every idle filter has been freed; the chain itself is not checked.
     */
    public boolean checkStatus() {
        if (mSmooth != null || mWhiten != null || mRed != null || mFaceBeauty != null || mFaceTrans != null || mAEDetector != null || mLut != null) {
            return true;
        }
        return false;
    }

    /**
     * Only stores levels, which take effect on the next updateFilter. Codes outside 0 to 21 and
     * negative levels are ignored; there is no upper bound. For codes 3 and up, the total is
     * shifted by the difference from the stored value. Setting code 3 to 40 and then to 10 moves
     * beautyLevel 0 → 40 → 10, so repeating a code never double-counts.
     */
    public void addEffect(int type, int level) {
        if (type < 0 || type > 21) {
            return;
        }
        if (level < 0 ) {
            return;
        }

        int refLevel;
        switch (type) {
            case 0:
                smoothLevel = level;
                break;
            case 1:
                whitenLevel = level;
                break;
            case 2:
                redLevel = level;
                break;
            //美颜与美型调节,记录各项强度并累计总强度
            default:
                // Codes 0 to 2 are handled above, so this branch covers only codes 3 to 7.
                if (type <= 7) {
                    refLevel = beautyEffectMap.get(typeMap.get(type));
                    beautyEffectMap.put(typeMap.get(type), level);
                    beautyLevel += level - refLevel;
                } else {
                    refLevel = transEffectMap.get(typeMap.get(type));
                    transEffectMap.put(typeMap.get(type), level);
                    transLevel += level - refLevel;
                }
                break;
        }
    }

    /**
     * Only stores the request; updateFilter applies it. The level is a percentage, so 75 becomes
     * an adjust value of 0.75.
     */
    public void addLut(String path, int level) {
        extLutPath = path;
        lutLevel = level;
    }


    /**
     * Every blank counter is first incremented, and each filter whose level is positive resets its
     * own counter in its block. Steps run in this order: LUT, smooth, whiten, red, beauty,
     * transform, detector, then the idle release check.
     */
    public void updateFilter() {
        faceEffEnabled = 0;

        smoothBlankFrameCount++;
        whitenBlankFrameCount++;
        redBlankFrameCount++;
        beautyBlankFrameCount++;
        transBlankFrameCount++;

        //添加LUT滤镜,强度或路径变化时更新,并放到mchain里
        boolean lutPathChanged = extLutPath != null && !extLutPath.equals(lastLutPath);
        // Runs only when the LUT level or path changes. A level of 0 clears and drops the LUT at
        // once rather than waiting for the idle limit, and the chain is then handed null.
        // lastLutPath advances only while the level is positive.
        if (lutLevel != pre_lutLevel || lutPathChanged) {
            pre_lutLevel = lutLevel;
            if (mLut == null) {
                mLut = new AEFilterGallery(extLutPath);
                mLut.apply();
            }
            if (lutPathChanged) {
                mLut.updateLut(extLutPath);
            }
            if (lutLevel > 0) {
                mLut.setAdjustParam(lutLevel / 100f);
                lastLutPath = extLutPath;
            } else {
                mLut.clear();
                mLut = null;
            }
            mChain.addLut(mLut);
        }

        //添加磨皮滤镜
        if (smoothLevel > 0 || (pre_smoothLevel > 0) || mSmooth != null && smoothLevel != pre_smoothLevel) {
            pre_smoothLevel = smoothLevel;
            if (mSmooth == null) {
                YTParvati.logCB.onPrintInfo(TAG, "updateFilter: smooth inited");
                mSmooth = new AESmooth();
                mSmooth.apply();
            }
            if (smoothLevel > 0) {
                smoothBlankFrameCount = 0;
                mChain.add(mSmooth);
            } else if (smoothLevel == 0) {
                mChain.remove(mSmooth);
            }
            mSmooth.setBeautyLevel(smoothLevel);
        }

        //设置美白滤镜
        if (whitenLevel > 0 || (pre_whitenLevel > 0 )||  mWhiten != null && whitenLevel != pre_whitenLevel) {
            pre_whitenLevel = whitenLevel;
            if (mWhiten == null) {
                YTParvati.logCB.onPrintInfo(TAG, "updateFilter: whiten inited");
                // Whitening is a gallery filter over a fixed LUT image under YTParvati.LUT_PATH,
                // scaled by whitenLevel/100.
                mWhiten = new AEFilterGallery(YTParvati.LUT_PATH + "baixi_lf.png");
                mWhiten.apply();
            }

            if (whitenLevel > 0) {
                whitenBlankFrameCount = 0;
                mChain.add(mWhiten);
            } else if (whitenLevel == 0) {
                mChain.remove(mWhiten);
            }
            mWhiten.setAdjustParam(whitenLevel / 100f);
        }

        //添加红润滤镜
        if (redLevel > 0 || (pre_redLevel > 0) || mRed != null && redLevel != pre_redLevel) {
            pre_redLevel = redLevel;
            if (mRed == null) {
                YTParvati.logCB.onPrintInfo(TAG, "updateFilter: red inited");
                mRed = new RedFilter();
                mRed.apply();
            }

            if (redLevel > 0) {
                redBlankFrameCount = 0;
                mChain.add(mRed);
            } else if (redLevel == 0) {
                mChain.remove(mRed);
            }
            mRed.setAdjustParam(redLevel / 100f);
        }

        //添加美型滤镜
        if (beautyLevel > 0 || (pre_beautyLevel > 0) || mFaceBeauty != null && beautyLevel != pre_beautyLevel) {
            pre_beautyLevel = beautyLevel;
            if (mFaceBeauty == null) {
                YTParvati.logCB.onPrintInfo(TAG, "updateFilter: facebeauty inited");
                mFaceBeauty = new AEFaceBeauty();
                mFaceBeauty.apply();
            }

            if (beautyLevel > 0) {
                beautyBlankFrameCount = 0;
                mChain.add(mFaceBeauty);
            } else if (beautyLevel == 0) {
                mChain.remove(mFaceBeauty);
            }

            // Pushes each level for codes 3 to 7, including zeros so that lowered types are reset,
            // and counts the positive ones.
            for (int i = 3; i < 8; i++) {
                BeautyRealConfig.TYPE type = typeMap.get(i);
                int level = beautyEffectMap.get(type);
                mFaceBeauty.setFaceBeautyLevel(type, level);
                faceEffEnabled += level > 0 ? 1 : 0;
            }
        }

        //添加美型扭曲滤镜
        if (transLevel > 0 || (pre_transLevel > 0) || mFaceTrans != null && transLevel != pre_transLevel) {
            //还原到原始的faceEffEnabled之后做运算
            int faceEffenabledRaw = faceEffEnabled;
            // Doubles the beauty count before the transform count is added. With 2 beauty and 3
            // transform sub-effects active, the result is 2 → 4 → 7. If the beauty block did not
            // run this frame, the value stays at the 0 set at the top.
            faceEffEnabled = faceEffenabledRaw != 0 ? faceEffenabledRaw * 2 : faceEffenabledRaw;
            pre_transLevel = transLevel;
            if (mFaceTrans == null) {
                YTParvati.logCB.onPrintInfo(TAG, "updateFilter: facetrans inited");
                mFaceTrans = new AEFaceTransformForWesee();
                mFaceTrans.apply();
            }

            if (transLevel > 0) {
                transBlankFrameCount = 0;
                mChain.add(mFaceTrans);
            } else if (transLevel == 0) {
                mChain.remove(mFaceTrans);
            }

            // Same pass for the transform codes 8 to 21.
            for (int i = 8; i < 22; i++) {
                BeautyRealConfig.TYPE type = typeMap.get(i);
                int level = transEffectMap.get(type);
                mFaceTrans.setFaceTransformLevel(type, level);
                faceEffEnabled += level > 0 ? 1 : 0;
            }
        }

        //添加人脸数据检测
        if (beautyLevel + transLevel > 0) {
            if (mAEDetector == null) {
                YTParvati.logCB.onPrintInfo(TAG, "updateFilter: detector");
                mAEDetector = new AEDetector();
                mAEDetector.init();
            }
            AEDetector.setLoad(faceEffEnabled);
        }

        //处理滤镜开关问题,达到某些滤镜延时删除功能
        checkFilterAndRelease();
    }

    /**
     * Each filter is removed from the chain before it is cleared, so the chain never processes a
     * freed filter. The LUT is not handled here because updateFilter drops it as soon as its level
     * reaches 0. The red filter is freed through clearGLSLSelf instead of clear.
     */
    private void checkFilterAndRelease() {
        int releaseFrameLimit = RELEASE_FRAME_LIMIT;

        //release smooth
        if (smoothBlankFrameCount > releaseFrameLimit && mSmooth != null) {
            YTParvati.logCB.onPrintInfo(TAG, "checkFilterAndRelease: smooth release");
            mChain.remove(mSmooth);
            mSmooth.clear();
            mSmooth = null;
        }
        //release whiten
        if (whitenBlankFrameCount > releaseFrameLimit && mWhiten != null) {
            YTParvati.logCB.onPrintInfo(TAG, "checkFilterAndRelease: whiten release");
            mChain.remove(mWhiten);
            mWhiten.clear();
            mWhiten = null;
        }
        //release red
        if (redBlankFrameCount > releaseFrameLimit && mRed != null) {
            YTParvati.logCB.onPrintInfo(TAG, "checkFilterAndRelease: red release");
            mChain.remove(mRed);
            mRed.clearGLSLSelf();
            mRed = null;
        }
        //release facebeauty
        if (beautyBlankFrameCount > releaseFrameLimit && mFaceBeauty != null) {
            YTParvati.logCB.onPrintInfo(TAG, "checkFilterAndRelease: mFaceBeauty release");
            mChain.remove(mFaceBeauty);
            mFaceBeauty.clear();
            mFaceBeauty = null;
        }
        //release facetrans
        if (transBlankFrameCount > releaseFrameLimit && mFaceTrans != null) {
            YTParvati.logCB.onPrintInfo(TAG, "checkFilterAndRelease: mFaceTrans release");
            mChain.remove(mFaceTrans);
            mFaceTrans.clear();
            mFaceTrans = null;
        }
        //release detector
        if (beautyBlankFrameCount > releaseFrameLimit && transBlankFrameCount > releaseFrameLimit && mAEDetector != null) {
            YTParvati.logCB.onPrintInfo(TAG, "checkFilterAndRelease: mAEDetector release");
            mAEDetector.clear();
            mAEDetector = null;
        }
    }

    /**
     * minSize is the detection scale. It is 1/6 when both width/6 and height/6 exceed 180, and
     * otherwise max(180/width, 180/height). For 1280x720, 720/6 = 120 is not above 180, so the
     * scale is max(0.14, 0.25) = 0.25.
     */
    public void doRender(int texture, int mOutputTexture, int width, int height) {
        float detectSize = 180;
        float minSize = (width / 6f) > detectSize && (height / 6f) > detectSize ? 0.16666667f : Math.max(detectSize / width, detectSize / height);

        aiParam.update(width, height, rotateDegree);
        aiParam.setModuleParam("videoFaceDetect", "phoneRoll", (float) rotateDegree);
        aiParam.setModuleParam("videoFaceDetect", "scale", minSize);
        aiCtrl.switchModule("videoFaceDetect", true);
        // Detection runs only while the detector exists, and the texture it returns replaces the
        // input for the chain.
        if (mAEDetector != null) {
            texture = mAEDetector.detectFrame(texture, null, mAIAttr, aiParam, aiCtrl);
        }

        PTFaceAttr pTFaceAttr = (PTFaceAttr) mAIAttr.getFaceAttr();

        //传递人脸特征点等信息
        if (mFaceTrans != null) {
            // Passes all face points, face angles and the detection scale from this frame's face
            // attributes.
            mFaceTrans.setFaceStatus(pTFaceAttr.getAllFacePoints(), pTFaceAttr.getAllFaceAngles(), pTFaceAttr.getFaceDetectScale(), 0f
            );
        }
        if (mFaceBeauty != null) {
            mFaceBeauty.setVideoSize(width, height, pTFaceAttr.getFaceDetectScale());
            mFaceBeauty.setFaceStatus(pTFaceAttr, minSize, rotateDegree * 1f);
        }


        // The chain renders from texture into mOutputTexture. glFinish then blocks until GL has
        // executed all commands, so the output is complete when doRender returns.
        mChain.process(texture, mOutputTexture, width, height);

        GLES20.glFinish();
    }

    /**
     * Frees every filter and the detector, then destroys the chain. mChain is not recreated, so a
     * new manager is needed rather than reusing this one.
     */
    public void release() {
        if (mSmooth != null) {
            mSmooth.clear();
            mSmooth = null;
        }
        if (mWhiten != null) {
            mWhiten.clear();
            mWhiten = null;
        }
        if (mRed != null) {
            mRed.clearGLSLSelf();
            mRed = null;
        }
        if (mFaceBeauty != null) {
            mFaceBeauty.clear();
            mFaceBeauty = null;
        }
        if (mFaceTrans != null) {
            mFaceTrans.clear();
            mFaceTrans = null;
        }
        if (mAEDetector != null) {
            mAEDetector.clear();
            mAEDetector = null;
        }
        if (mLut != null) {
            mLut.clear();
            mLut = null;
        }
        mChain.destroy();
    }
}
