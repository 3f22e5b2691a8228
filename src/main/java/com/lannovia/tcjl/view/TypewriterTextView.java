/*
 * Types out the text the view was created with, one character at a time. Construction saves that
 * text and clears the display. startTyping then runs a worker thread that sleeps charDelay and
 * posts one message per step, and the Handler on the creating thread appends the next character.
 */
package com.lannovia.tcjl.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

public class TypewriterTextView extends TextView {
    private long charDelay = 250L;

    private int typedCount = 0;

    private String text;

    private final int typeMessage = 0x1;

    private Handler handler;

    public TypewriterTextView(Context context) {
        super(context);
        init();
    }

    public TypewriterTextView(Context context, @Nullable AttributeSet attrs) {

        super(context, attrs);
        init();
    }

    public TypewriterTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        text = getText().toString();
        setText("");
        handler = new Handler() {
            @Override
            @SuppressLint("HandlerLeak")
            public void handleMessage(Message msg) {
                // typedCount advances only here, so the worker may post extra messages before it
                // sees the update; this length check drops them.
                if (msg.what == typeMessage && typedCount < text.length()) {
                    setText(getText().toString() + text.charAt(typedCount));
                    typedCount++;
                }
            }
        };
    }

    /**
     * Sets the delay between typed characters.
     * 
     * @param duration
     *            the duration in ms (Default value: 250ms)
     */
    public void setDuration(final long duration) {
        // Read on every loop step, so a change applies from the next character.
        charDelay = duration;
    }

    /**
     * 
     * Starts the animation.
     */
    public void startTyping() {
        new Thread() {
            @Override
            public void run() {
                // typedCount is never reset, so calling startTyping again after the text is fully
                // typed posts nothing.
                while (typedCount < text.length()) {
                    try {
                        Thread.sleep(charDelay);
                        handler.sendEmptyMessage(typeMessage);
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }
}
