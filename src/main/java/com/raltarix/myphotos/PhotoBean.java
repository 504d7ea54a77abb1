package com.raltarix.myphotos;

import com.raltarix.videos.MVBean;

/**
 * One MediaStore image: its _ID as text, its file path and its content Uri.
 */
public class PhotoBean extends MVBean {
}
