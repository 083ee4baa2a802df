// Stand-in for Google Play services (com.google.android.gms.common.images.ImageManager): a type only.
package com.google.android.gms.common.images;

public final class ImageManager {
}
