/*
 * Wraps the support AlertDialog.Builder so callers chain title, message and two buttons, then call
 * create and show the result themselves. The generic Base returns the caller's own builder type
 * from every setter, so subclasses chain without casts.
 */
package com.example.qsd.edictionary.costomProgressDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * A prompt with a title, a message and two buttons (UntilActivity's subscribe prompt).
 */
public class CustomDialog {

    public static class Builder extends Base<Builder> {
        public Builder(Context context) {
            super(context);
        }
    }

    /**
     * The builder that CustomDialog and CustomDialogBack share; B is the builder's own type.
     */
    @SuppressWarnings("unchecked")
    public static class Base<B extends Base<B>> {
        /**
         * There is one wrapped builder per instance, and create builds from its state at that
         * moment, so every setter must run before create.
         */
        private final AlertDialog.Builder builder;

        protected Base(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public B setTitle(String title) {
            builder.setTitle(title);
            // This unchecked cast holds because each subclass passes itself as B, as Builder here
            // does.
            return (B) this;
        }

        public B setMessage(CharSequence message) {
            builder.setMessage(message);
            return (B) this;
        }

        public B setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return (B) this;
        }

        public B setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return (B) this;
        }

        public AlertDialog create() {
            return builder.create();
        }
    }
}
