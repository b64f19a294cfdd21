/*
 * A drawing surface whose picture is rendered by native code through JniUtil into an ARGB bitmap
 * that this view only blits in onDraw. onMeasure allocates that bitmap, hands it to the native
 * side and starts two self-reposting Handler tasks: JniUtil.dynamicSendViewData every 66 ms and
 * JniUtil.UpdateCooperationData every 100 ms. onTouch forwards touches to native code in single-
 * or multi-finger mode, then calls an optional delegate listener and a gesture detector. Depending
 * on toolType, the gesture detector's taps open or dismiss an EditText overlaid in the parent
 * layout. Each text change is pushed to native code, and onConfigChangeUpdate re-reads font and
 * tool settings from native code.
 */
package com.tencent.tmboard.sdk.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.core.view.GestureDetectorCompat
import com.tencent.tmboard.sdk.text.EditTextSession
import com.tencent.tmboard.sdk.util.GalleryImageSaver
import com.tencent.tmboard.sdk.util.JniUtil

/**
 * @brief 白板类
 *
 */
class WhiteBoardView(context: Context, attrs: AttributeSet) : View(context, attrs),
    View.OnTouchListener {

    /* 文本默认最小宽度 */
    private val minWidth = 10
    /* 文本默认宽度 */
    private var textWidth = 0
    /* 文本宽度增量 */
    private val widthPadding = 10
    /**
     * Set by updateFontSize when the size changes, and consumed once by the EditText's global
     * layout listener, which re-anchors the box after it resizes.
     */
    private var needsRelayout = false
    private var customTypeface: Typeface? = null
    /**
     * Fed from onTouch after the native touch calls. Under tool 5 a double tap re-opens existing
     * text; under tool 7 single taps start new text or dismiss the open box.
     */
    private val gestureDetector =
        GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent?): Boolean {
                // Native code returns the text session under the tap. currentText is assigned even
                // when that is null or empty, but the width, the start point and the EditText are
                // only set up for non-empty text. textEditPending marks that an edit of existing
                // text is open.
                if (toolType == toolTypeEditText && e != null) {
                    currentText = JniUtil.enterEditText(e.x, e.y)
                    if (currentText != null && !currentText!!.text.isEmpty()) {
                        textWidth = currentText!!.getTextWidth().toInt()
                        textEditPending = true
                        startX = currentText!!.getStartX()
                        startY = currentText!!.getStartY()
                        createEditText(startX, startY)
                    }
                }
                // SimpleOnGestureListener returns false here, so the tap is not reported as
                // consumed.
                return super.onDoubleTap(e)
            }

            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                if (e == null) {
                    return super.onSingleTapUp(e)
                }
                // The first tap opens a box at the tap point. A later tap at any other coordinates
                // closes it, while a tap at exactly the same float coordinates leaves it open.
                if (toolType == toolTypeText) {
                    if (curEditText == null) {
                        startX = e.x
                        startY = e.y
                        createEditText(e.x, e.y)
                    } else {
                        if (startX != e.x || startY != e.y) {
                            hideEditText()
                        }
                    }
                } else if (toolType == toolTypeEditText) {
                    // Under tool 5 a single tap only closes a box opened by a double tap, and it
                    // clears the pending flag with it.
                    if (textEditPending && curEditText != null) {
                        if (startX != e.x || startY != e.y) {
                            hideEditText()
                            textEditPending = false
                        }
                    }
                }
                return super.onSingleTapUp(e)
            }
        })
    // 获取输入法管理器
    private val inputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    /**
     * Every edit is pushed to native code. A textWidth of 0 means new text from a single tap, so
     * the whole string is drawn at the start point. A positive textWidth means re-opened text, so
     * the wrapped lines from textArray are sent instead.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (textWidth <= 0) {
                val text = s.toString()
                drawText(text, startX, startY)
            } else {
                val texts = textArray
                editingText(texts, startX, startY)
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }
    /**
     * Returns the typed source unchanged, so input passes as typed. It is installed only on boxes
     * for re-opened text.
     */
    private val textFilter = InputFilter { source, start, end, dest, dstart, dend -> source }

    // Initialize the Handler
    internal var mHandler = Handler()
    /**
     * Reposts itself until recycleBitmaps removes it. It is first posted in onMeasure when the
     * board bitmap is created.
     */
    private val redrawTask = object : Runnable {
        override fun run() {
            JniUtil.dynamicSendViewData()
            mHandler.postDelayed(this, 66)
        }
    }

    /**
     * Same self-reposting pattern as redrawTask, at a 100 ms period.
     */
    private val cooperationTask = object : Runnable {
        override fun run() {
            JniUtil.UpdateCooperationData()
            mHandler.postDelayed(this, 100)
        }
    }

    /**
     * Action codes are 0 for font color, 1 for font size, 2 for font style and 3 for tool type;
     * any other value is only logged. Each update reads its current value back from JniUtil.
     */
    fun onConfigChangeUpdate(action: Int) {
        Log.d("WhiteBoardView", "onConfigChangeUpdate: action = $action")
        when (action) {
            0 -> updateFontColor()
            1 -> updateFontSize()
            2 -> updateFontStyle()
            3 -> updateToolType()
        }
    }

    private val paint = Paint()
    private var boardBitmap: Bitmap? = null
    private var backgroundBitmap: Bitmap? = null
    private var backgroundX = 0
    private var backgroundY = 0
    private var textBitmap: Bitmap? = null
    /**
     * When false, only the pointer with id 0 is forwarded to native code.
     */
    private var multiFingers = false
    /**
     * True from the first forwarded down until the gesture ends. Moves and ups are forwarded only
     * while it is set.
     */
    private var touchActive = false
    /**
     * Id of the pointer at index 0 in the latest move event.
     */
    private var primaryPointerId = 0
    /**
     * External listener captured by the setOnTouchListener override. It is called after this
     * view's own touch handling.
     */
    private var delegateTouchListener: View.OnTouchListener? = null
    /**
     * True while a box opened by double tap on existing text is showing. It changes how single
     * taps and tool switches close the box.
     */
    private var textEditPending = false
    var curEditText: EditText? = null
    /**
     * Where the current box was opened. The post block in createEditText replaces startY with the
     * adjusted top margin, and single taps compare against these values.
     */
    var startX = 0.0f
    var startY = 0.0f
    /**
     * Text baseline in parent coordinates, used by updateEditTextPosition to keep the typed line
     * anchored.
     */
    private var baselineY = 0.0f
    private var fontSize = 28.0f
    private var fontStyle = Typeface.NORMAL
    private var fontColor = Color.BLACK
    var useText = false
    /**
     * Tool codes as returned by JniUtil.getToolType and compared throughout this class.
     */
    private val toolTypeText = 7
    private val toolTypeEditText = 5
    private var toolType = 0
    private var currentText: EditTextSession? = null

    /**
     * After the native reset, bitmaps are freed and the tasks stopped. onMeasure recreates the
     * board bitmap and restarts the tasks the next time it runs.
     */
    fun resetBoard() {
        JniUtil.resetBoard()
        recycleBitmaps()
    }

    /**
     * The tasks are removed only inside the board-bitmap branch, because they are only started
     * alongside that bitmap's creation.
     */
    fun recycleBitmaps() {
        if (boardBitmap != null) {
            Log.i("tmboardKP:", "recycleBitmap")
            boardBitmap!!.recycle()
            boardBitmap = null
            mHandler.removeCallbacks(redrawTask)
            mHandler.removeCallbacks(cooperationTask)
        }

        if (textBitmap != null) {
            Log.i("tmboardKP:", "recycleBitmap text")
            textBitmap!!.recycle()
            textBitmap = null
        }
    }

    /**
     * 设置多指操作工具的状态  1：多指操作  0  单指操作
     * @param enabled Boolean
     */
    fun setMultiFingersState(enabled: Boolean) {
        if (multiFingers != enabled) {
            multiFingers = enabled
        }
    }

    fun setHightLighterEnabled(enabled: Boolean) {
        JniUtil.setHightLighterEnabled(enabled)
    }

    /**
     * 保存白板位图
     * @param relativePath String 保存的相对路径
     * @param callback SaveResultCallback 回调函数参数：保存结果
     */
    fun saveBitmap(relativePath: String, callback: SaveResultCallback) {
        // The copy is taken on the calling thread, so the worker saves a snapshot unaffected by
        // later native drawing or recycling. Without a board bitmap the callback gets false, and
        // it runs on the worker thread.
        val snapshot = boardBitmap?.copy(Bitmap.Config.ARGB_8888, false)
        Thread {
            if (snapshot == null) {
                Log.e("tmboardKP:", "mBitmap is null")
                callback.onResult(false)
                return@Thread
            }
            GalleryImageSaver.saveBitmapToGallery(context, snapshot,
                relativePath, callback)
        }.start()
    }

    /**
     * Registers this view through the overridden setter and loads the tmboard native library
     * before any JniUtil call can run.
     */
    init {
        setOnTouchListener(this)
        System.loadLibrary("tmboard")
    }

    /**
     * Any listener other than this view is kept as the delegate instead of replacing onTouch, so
     * native touch forwarding always runs first.
     */
    override fun setOnTouchListener(onTouchListener: OnTouchListener) {
        if (onTouchListener != this) {
            delegateTouchListener = onTouchListener
        } else {
            super.setOnTouchListener(onTouchListener)
        }
    }

    /**
     * On the first positive size: create the bitmap, initialise native code with it, apply any
     * held background and start both tasks. On every measure, pass size and density to native
     * code, then rebuild the bitmap if it is recycled or mis-sized. For example, a 1080x1920
     * bitmap measured at 1920x1080 is recreated and handed over with updateBitmap.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val pixelsWidth = measuredWidth
        val pixelsHeight = measuredHeight
        val density = resources.displayMetrics.density
        Log.i(
            "tmboardKP:", "onMeasure width:" + pixelsWidth + ",height:" +
                    pixelsHeight + ",density:" + density
        )
        if (pixelsWidth > 0 && pixelsHeight > 0) {
            if (boardBitmap == null) {
                boardBitmap = Bitmap.createBitmap(
                    pixelsWidth,
                    pixelsHeight,
                    Bitmap.Config.ARGB_8888
                )
                JniUtil.initWhiteBoardView(
                    this, pixelsWidth, pixelsHeight,
                    boardBitmap!!
                )
                if (backgroundBitmap != null) {
                    JniUtil.setBackgroundBitmap(
                        backgroundBitmap!!, backgroundX, backgroundY
                    )
                }
                mHandler.post(redrawTask)
                mHandler.post(cooperationTask)
            }

            JniUtil.initConfiguration(pixelsWidth, pixelsHeight, density)
            // 当前bitmap无效，或者大小不对
            if (boardBitmap == null || boardBitmap!!.isRecycled ||
                boardBitmap != null && boardBitmap!!.width != pixelsWidth ||
                boardBitmap != null && boardBitmap!!.height != pixelsHeight
            ) {
                boardBitmap?.recycle()
                boardBitmap = null
                // 重建bitmap
                boardBitmap = Bitmap.createBitmap(
                    pixelsWidth,
                    pixelsHeight,
                    Bitmap.Config.ARGB_8888
                )
                val msg = "configuration size change: view width:" + width + ",view height:" +
                            height + ',' + "bitmap width:" + boardBitmap!!.width +
                            ",bitmap height:" + boardBitmap!!.height
                Log.i("tmboardKP:", msg)
                JniUtil.updateBitmap(
                    pixelsWidth,
                    pixelsHeight,
                    boardBitmap!!
                )
            }
        }
    }

    /**
     * Order is native forwarding, then the delegate, then the gesture detector. Returning true
     * consumes every event, so later moves and ups keep arriving.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val pointIndex: Int = event.actionIndex
        val pointerId: Int = event.getPointerId(pointIndex)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                onTouchWhenMultiFingersDown(pointIndex, pointerId, event)
            }
            MotionEvent.ACTION_MOVE -> {
                onTouchWhenMultiFingersMove(event)
            }
            MotionEvent.ACTION_UP -> {
                // Like a pointer up, but touchActive always resets, because this is the last
                // finger leaving.
                if (touchActive && (multiFingers || pointerId == 0)) {
                    JniUtil.tapMultiFingersUp(
                        event.getX(pointIndex), event.getY(pointIndex),
                        pointerId
                    )
                }
                touchActive = false
                Log.d("WhiteBoardView", "onTouchUp: $event")
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // For multi-touch up
                // Last touch up triggered by regular ACTION_UP, not valid here
                onTouchWhenMultiFingersUp(pointerId, event, pointIndex)
            }
        }
        delegateTouchListener?.onTouch(v, event)
        gestureDetector.onTouchEvent(event)
        return true
    }

    /**
     * findPointerIndex(getPointerId(i)) gives back i, so the arrays list every pointer in index
     * order. In single-finger mode only entry 0 is sent, and only while index 0 holds id 0. If
     * finger 0 lifts while finger 1 stays down, the moves are dropped.
     */
    private fun onTouchWhenMultiFingersMove(event: MotionEvent): Boolean {
        val x = FloatArray(event.pointerCount)
        val y = FloatArray(event.pointerCount)
        val pointerId = IntArray(event.pointerCount)
        for (i in 0 until event.pointerCount) {
            val pointerIndex = event.findPointerIndex(event.getPointerId(i))
            pointerId[i] = event.getPointerId(i)
            x[i] = event.getX(pointerIndex)
            y[i] = event.getY(pointerIndex)
            Log.d("WhiteBoardView", "onTouchWhenMultiFingersMove: pointerId = $pointerIndex")
        }

        // 获取第0指的触摸事件id
        primaryPointerId = pointerId[0]
        if (touchActive && multiFingers) {
            JniUtil.tapMultiFingersMoved(
                x, y,
                pointerId
            )
        } else if (touchActive && primaryPointerId == 0) {
            JniUtil.tapMultiFingersMoved(
                x.copyOf(1), y.copyOf(1),
                pointerId.copyOf(1)
            )
        }
        return true
    }

    private fun onTouchWhenMultiFingersDown(
        pointIndex: Int,
        pointerId: Int,
        event: MotionEvent
    ): Boolean {
        // In multi-finger mode every down is forwarded. In single-finger mode only the gesture's
        // first down is forwarded; a second finger is ignored, yet touchActive stays true.
        if (multiFingers || !touchActive) {
            JniUtil.tapMultiFingersDown(
                event.getX(pointIndex), event.getY(pointIndex),
                pointerId
            )
        }
        touchActive = true
        Log.d("WhiteBoardView", "onTouchWhenMultiFingersDown: $event")
        return true
    }

    private fun onTouchWhenMultiFingersUp(
        pointerId: Int,
        event: MotionEvent,
        pointIndex: Int
    ): Boolean {
        if (touchActive && (multiFingers || pointerId == 0)) {
            JniUtil.tapMultiFingersUp(
                event.getX(pointIndex), event.getY(pointIndex),
                pointerId
            )
        }
        // In single-finger mode, lifting pointer 0 ends the touch even while other fingers stay
        // down.
        if (event.pointerCount == 0 || !multiFingers && pointerId == 0) {
            touchActive = false
        }
        Log.d("WhiteBoardView", "onTouchWhenMultiFingersUp: $event")
        return true
    }

    /**
     * Draws only the native-rendered bitmap at the origin; nothing is drawn until onMeasure
     * allocates it.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (boardBitmap == null) {
            return
        }
        // 将给定的位图绘制到关联的画布上
        canvas.drawBitmap(boardBitmap!!, 0f - 0, 0f - 0, paint)
    }

    /**
     * Routes the color to native code instead of the View background, so it ends up in the
     * rendered bitmap.
     */
    override fun setBackgroundColor(backgroundColor: Int) {
        JniUtil.setBackgroundColor(backgroundColor)
    }

    /**
     * The text tool clears any session so the next box starts empty. The edit tool closes a stray
     * box only when no double-tap edit is pending, and any other tool closes whatever box is open.
     */
    private fun updateToolType() {
        toolType = JniUtil.getToolType()
        if (toolType == toolTypeText) {
            currentText = null
            useText = true
        } else if (toolType == toolTypeEditText) {
            useText = false
            if (curEditText != null && !textEditPending) {
                hideEditText()
            }
        } else {
            useText = false
            if (curEditText != null) {
                hideEditText()
            }
        }
    }

    /**
     * Compared by equality with JniUtil.getTextFontStyle, not as bit flags.
     */
    class TextFontStyle {
        companion object {
            val styleNone = 0x00000000
            val styleBold = 0x00000001
            val styleItalic = 0x00000002
            val styleUnderline = 0x00000004
        }
    }

    /**
     * A combined value such as 3 (bold plus italic) matches no branch and stays NORMAL without
     * underline. The underline value gives a NORMAL typeface with an underline on the box's paint.
     * Changes are applied only when the style or the underline state differs.
     */
    private fun updateFontStyle() {
        val fontStyle = JniUtil.getTextFontStyle()
        val deleteLine = fontStyle == TextFontStyle.styleUnderline

        var style = Typeface.NORMAL
        if (fontStyle == TextFontStyle.styleNone) {
            style = Typeface.NORMAL
        } else if (fontStyle == TextFontStyle.styleBold) {
            style = Typeface.BOLD
        } else if (fontStyle == TextFontStyle.styleItalic) {
            style = Typeface.ITALIC
        } else if (fontStyle == TextFontStyle.styleUnderline) {
            style = Typeface.NORMAL
        }
        if (style != this.fontStyle || curEditText?.getPaint()?.isUnderlineText != deleteLine) {
            this.fontStyle = style
            curEditText?.getPaint()?.isUnderlineText = deleteLine
            curEditText?.invalidate()
            curEditText?.setTypeface(Typeface.create(Typeface.DEFAULT, style))
        }
    }

    /**
     * Stored for boxes created later and applied to the open box immediately.
     */
    private fun updateFontColor() {
        val color = JniUtil.getTextFontColor()
        if (color != fontColor) {
            curEditText?.setTextColor(color)
            fontColor = color
        }
    }

    /**
     * The size is in pixels. The relayout flag makes the layout listener re-anchor the box once it
     * has resized to the new font.
     */
    private fun updateFontSize() {
        val size = JniUtil.getTextFontSize()
        if (this.fontSize != size) {
            curEditText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
            this.fontSize = size
            needsRelayout = true
        }
    }

    /**
     * Keeps the baseline fixed: top equals baselineY minus (height minus descent). For example,
     * baseline 300, height 40 and descent 8 give a topMargin of 268.
     */
    private fun updateEditTextPosition() {
        if (curEditText == null) {
            return
        }
        val layoutParams = curEditText!!.getLayoutParams() as RelativeLayout.LayoutParams
        layoutParams.topMargin = baselineY.toInt() - (curEditText!!.getHeight() - curEditText!!.paint!!.fontMetrics.descent.toInt())
        curEditText!!.layoutParams = layoutParams
    }

    /**
     * The parent must be a ViewGroup that accepts RelativeLayout params. The box starts invisible,
     * and its post block runs after layout, when the height is known. That block lifts the box so
     * the opening point becomes the baseline, fills in re-opened text, shows the box and the
     * keyboard, and stores the adjusted top in startY.
     */
    private fun createEditText(startX: Float, startY: Float) {
        curEditText = EditText(getContext())
        val layoutParams =
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
        layoutParams.leftMargin = startX.toInt()
        layoutParams.topMargin = startY.toInt()
        baselineY = startY
        // Only re-opened text has a width: the box is fixed at the measured width plus 10 pixels
        // of padding.
        if (textWidth > 0) {
            layoutParams.width = textWidth + widthPadding
            curEditText!!.setFilters(arrayOf<InputFilter>(textFilter))
        }
        curEditText!!.layoutParams = layoutParams
        curEditText!!.setTextColor(fontColor)
        curEditText!!.setMinWidth(minWidth)
        curEditText!!.visibility = INVISIBLE
        if (customTypeface != null) {
            curEditText!!.setTypeface(customTypeface)
        } else {
            curEditText!!.setTypeface(Typeface.create(Typeface.DEFAULT, fontStyle))
        }
        curEditText!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
        (getParent() as ViewGroup).addView(curEditText)
        curEditText!!.post {
            val params = curEditText!!.layoutParams as RelativeLayout.LayoutParams
            params.topMargin = params.topMargin - (curEditText!!.getHeight() - curEditText!!.paint!!.fontMetrics.descent.toInt())
            curEditText!!.layoutParams = params
            if (currentText != null && !currentText!!.text.isEmpty()) {
                curEditText!!.setText(
                    Editable.Factory.getInstance()
                        .newEditable(currentText!!.text)
                )
                curEditText!!.setSelection(currentText!!.text.length)
            }
            curEditText!!.setVisibility(VISIBLE)
            curEditText!!.setEnabled(true)
            curEditText!!.setCursorVisible(true)
            curEditText!!.requestFocus()
            inputMethodManager.showSoftInput(curEditText, 0)
            this@WhiteBoardView.startY = params.topMargin.toFloat()

        }
        curEditText!!.setPadding(0, 0, 0, 0)
        curEditText!!.addTextChangedListener(textWatcher)
        curEditText!!.setBackgroundColor(Color.TRANSPARENT)
        curEditText!!.setIncludeFontPadding(false)
        curEditText!!.setLineSpacing(0.0f, 1.0f)
        // Runs on every layout pass of the box but acts only when the relayout flag is set. The
        // cursor is hidden during the move and restored after 100 ms.
        curEditText!!.getViewTreeObserver()
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (needsRelayout) {
                        needsRelayout = false
                        curEditText?.setCursorVisible(false)
                        updateEditTextPosition()
                        this@WhiteBoardView.postDelayed(object : Runnable {
                            override fun run() {
                                curEditText?.setCursorVisible(true)
                            }
                        }, 100)
                    }
                }
            })

        // Created once at the view's size and reused for later boxes until recycleBitmaps frees
        // it; native code gets it as an extra canvas layer.
        if (textBitmap == null) {
            textBitmap = Bitmap.createBitmap(
                this@WhiteBoardView.width,
                this@WhiteBoardView.height,
                Bitmap.Config.ARGB_8888
            )
        }
        JniUtil.addCanvasLayer(textBitmap)
    }

    /**
     * The watcher is detached before removal so no further text is pushed. textWidth is reset so
     * the next new box takes the drawText path, then the native layer is deleted and the edit
     * ended.
     */
    private fun hideEditText() {
        if (curEditText != null) {
            curEditText!!.removeTextChangedListener(textWatcher)
            curEditText!!.setOnKeyListener(null)
            (getParent() as ViewGroup).removeView(curEditText)
            curEditText = null
            textWidth = 0
            JniUtil.deleteCanvasLayer()
            endEditText()
        }
    }

    /**
     * 获取文本框中的内容
     */
    private val textArray: Array<String?>
        /**
         * Splits the box's text by its layout lines, which follow wrapping and keep any trailing
         * newline, and skips empty lines. For example, "ab\ncd" gives ["ab\n", "cd"]. With no box
         * the result is empty.
         */
        private get() {
            val texts = ArrayList<String?>()
            if (curEditText != null) {
                val layout = curEditText!!.layout
                val lines = layout.lineCount
                val text: String = curEditText!!.getText().toString()
                for (i in 0 until lines) {
                    val start = layout.getLineStart(i)
                    val end = layout.getLineEnd(i)
                    val line: String = text.substring(start, end)
                    if (!line.isEmpty()) {
                        texts.add(line)
                    }
                }
            }
            val result: Array<String?> = texts.toArray<String?>(arrayOfNulls<String?>(0))
            return result
        }

    /**
     * drawText, editingText and endEditText each forward straight to the JniUtil call of the same
     * name.
     */
    private fun drawText(s: String, x: Float, y: Float) {
        JniUtil.drawText(s, x, y)
    }

    private fun editingText(s: Array<String?>, x: Float, y: Float) {
        JniUtil.editingText(s, x, y)
    }

    private fun endEditText() {
        JniUtil.endEditText()
    }
}
