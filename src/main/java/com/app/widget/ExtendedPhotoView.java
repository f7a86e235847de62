/*
 * Marks a photo view that adds nothing beyond the PhotoView2 contract.
 */
package com.app.widget;

public interface ExtendedPhotoView extends PhotoView2 {
}
