/*
 * Reacts once the Tag Manager container is loaded. It registers a tag callback and turns the
 * container's option list into the two CryptoUtil option bits. It may then offer an update dialog
 * and may enable the rating prompt.
 */
package com.galravik.obdtest;

import android.app.AlertDialog;

public final class UpdateCheckCallback implements com.google.android.gms.tagmanager.ContainerHolder.ContainerAvailableListener {
    @Override
    public final void onContainerAvailable(com.google.android.gms.tagmanager.ContainerHolder containerHolder) {
        final com.google.android.gms.tagmanager.Container container = containerHolder.getContainer();

        registerTag(container);

        final String flagStr = container.getString("aList");
        // The list is pipe-separated key=value pairs, and a value containing w enables its option.
        // For am=rw|vn=r, optionOne becomes true and optionTwo false. Entries without exactly one
        // equals sign are ignored, and xx=1 alone matches no key.
        final String[] flags = flagStr.split("\\|");
        boolean isDefaultOption = true;
        boolean optionOne = false;
        boolean optionTwo = false;
        for (final String flag : flags) {
            final String[] keyVal = flag.split("=");
            if (keyVal.length == 2) {
                if (keyVal[0].equalsIgnoreCase("am")) {
                    isDefaultOption = false;
                    optionOne = keyVal[1].contains("w");
                } else if (keyVal[0].equalsIgnoreCase("ua")) {
                    isDefaultOption = false;
                    keyVal[1].contains("w");
                } else if (keyVal[0].equalsIgnoreCase("vn")) {
                    isDefaultOption = false;
                    optionTwo = keyVal[1].contains("w");
                }
            }
        }

        if (isDefaultOption) {
            optionOne = true;
            optionTwo = true;
        }

        // Apply the flags; both options are enabled when no flag was given
        CryptoUtil.setOptionOne(optionOne);
        CryptoUtil.setOptionTwo(optionTwo);


        final long lastVersion = container.getLong("playStoreAppVersion");
        final String inviteToUpdate = container.getString("inviteToUpdate");

        // The dialog is offered only when the container reports a version above 21 and
        // inviteToUpdate is exactly yes.
        if (21 < lastVersion && inviteToUpdate.equals("yes")) {
            String newWhatsNew = container.getString("playStoreAppWhatsNew");
            // Replaces each literal backslash-n pair in the container text with a real line break.
            newWhatsNew = newWhatsNew.replace("\\n", "\n");

            final String url = AppStoreLinks.getStoreUrl();

            // With no store URL, no dialog is shown at all.
            if (url != null) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance, R.style.DialogTheme);
                builder.setTitle("New version available for OBDTest");
                builder.setMessage(newWhatsNew);
                builder.setPositiveButton("Do you want to update?", new UpdateClickListener(this, url));
                builder.show();
            }
        }
        final String value = container.getString("inviteToRate");
        if (value.equals("yes")) {
            AppRater.setShouldShowRating(true);
        }
    }

    /**
     * Stores the callback under a fixed name in the container's callback map while holding the
     * map's lock, so a second registration replaces the first.
     */
    public static void registerTag(final com.google.android.gms.tagmanager.Container container) {
        final TagManagerCallbackImpl tagMgr = new TagManagerCallbackImpl();
        synchronized (container.functionCallTagCallbacks) {
            container.functionCallTagCallbacks.put("OBDTest Tag", tagMgr);
        }
    }
}
