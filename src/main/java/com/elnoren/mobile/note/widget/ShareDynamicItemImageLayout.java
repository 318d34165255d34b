/*
 * Lays out the media of one feed item: a single image sized to its aspect ratio, a grid of up to
 * six thumbnails, or a video tile with cover, duration and size, shown alone or beside up to two
 * images. The constructors compute grid and frame sizes from the screen width, and setChoiceMode
 * recomputes them, so it must be called before binding data for the new sizes to apply.
 * onFinishInflate looks up the child views that every bind method then uses. setImageList and
 * setTopicImageList fill a plain grid, while setAttachmentImages and bindTopicImagesAndVideo
 * choose between the single, grid and video layouts. A tap on the video tile may ask for
 * confirmation on mobile data before it starts the player activity.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.bean.AttVideo;
import com.elnoren.mobile.note.ui.VideoViewActivity;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

/**
 * Every bind method writes heights into this view's own layout params, so the view must already
 * have params from its parent before data is bound.
 */
public class ShareDynamicItemImageLayout extends RelativeLayout {

	private final String originTag = "origin";
	private ImageView firstImageView;
	private ImageView moreButton;

	private View videoLayout, imagesLayout, extraImagesLayout;
	private ImageView videoCoverView;
	private TextView durationView, videoSizeView;

	/**
	 * The six grid thumbnails; the first three make up the first row, and the last three are
	 * inside extraImagesLayout.
	 */
	private ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6;
	/**
	 * Slot order decides which view shows which list item: slot i shows item i, except in the
	 * four-item arrangement.
	 */
	private ImageView[] imageGrid;

	/**
	 * Square cell sizes for the plain grid. Two columns share gridWidth minus one 5 dp gap, and
	 * three columns share it minus two gaps.
	 */
	private int gridCellSize2, gridCellSize3;
	private int screenWidth, screenHeight;
	private int gridWidth, narrowContentWidth, videoContentWidth;
	/**
	 * Upper bound on the width of a single landscape image or video frame.
	 */
	private int maxSingleImageWidth;
	/**
	 * Cell sizes used by the video-aware binds and by setTopicImageList, derived from
	 * videoContentWidth the same way; setChoiceMode changes them.
	 */
	private int videoGridCellSize2, videoGridCellSize3;
	private boolean choiceMode;
	private Handler handler = new Handler();

	public ShareDynamicItemImageLayout(Context context) {
		super(context);
		initGridSizes();
	}

	public ShareDynamicItemImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGridSizes();
	}

	/**
	 * Derives every size from the screen width in pixels. Example: if gridWidth is 900 px and 5 dp
	 * is 15 px, gridCellSize2 is (900 − 15) / 2 = 442 and gridCellSize3 is (900 − 30) / 3 = 290.
	 */
	private void initGridSizes() {
		screenWidth = DensityUtils.getScreenWidth(getContext());
		screenHeight = DensityUtils.getScreenHeight(getContext());
		gridWidth = screenWidth - DensityUtils.dp2px(getContext(), 80);
		narrowContentWidth = screenWidth - DensityUtils.dp2px(getContext(), 95);
		videoContentWidth = screenWidth - DensityUtils.dp2px(getContext(), 30);
		maxSingleImageWidth = screenWidth - DensityUtils.dp2px(getContext(), 45);

		gridCellSize2 = (gridWidth - DensityUtils.dp2px(getContext(), 5)) / 2;
		gridCellSize3 = (gridWidth - DensityUtils.dp2px(getContext(), 10)) / 3;
		videoGridCellSize2 = (videoContentWidth - DensityUtils.dp2px(getContext(), 5)) / 2;
		videoGridCellSize3 = (videoContentWidth - DensityUtils.dp2px(getContext(), 10)) / 3;
	}

	/**
	 * Choice mode narrows the video and single-image widths by 27 dp more than the defaults to
	 * leave room beside the item. Turning it off restores the default sizes.
	 */
	public void setChoiceMode(boolean choice) {
		this.choiceMode = choice;
		if (choiceMode) {
			videoContentWidth = screenWidth - DensityUtils.dp2px(getContext(), 57);
			maxSingleImageWidth = screenWidth - DensityUtils.dp2px(getContext(), 72);
			videoGridCellSize2 = (videoContentWidth - DensityUtils.dp2px(getContext(), 5)) / 2;
			videoGridCellSize3 = (videoContentWidth - DensityUtils.dp2px(getContext(), 10)) / 3;
		} else {
			// Restores every size, including the fields that choice mode leaves alone.
			initGridSizes();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The lookups need the inflated children, so no bind method may run before inflation
		// finishes, or these fields are still null.
		firstImageView = com.elnoren.core.util.ViewUtils.findView(this, R.id.iv_image0);
		videoLayout = com.elnoren.core.util.ViewUtils.findView(this, R.id.rl);
		videoCoverView = com.elnoren.core.util.ViewUtils.findView(this, R.id.videoCover);
		durationView = com.elnoren.core.util.ViewUtils.findView(this, R.id.tvTime);
		videoSizeView = com.elnoren.core.util.ViewUtils.findView(this, R.id.tvVideoSize);
		imageView1 = com.elnoren.core.util.ViewUtils.findView(this, R.id.iv_image);
		imageView2 = com.elnoren.core.util.ViewUtils.findView(this, R.id.iv_image_2);
		imageView3 = com.elnoren.core.util.ViewUtils.findView(this, R.id.iv_image_3);
		imageView4 = com.elnoren.core.util.ViewUtils.findView(this, R.id.iv_image_4);
		imageView5 = com.elnoren.core.util.ViewUtils.findView(this, R.id.iv_image_5);
		imageView6 = com.elnoren.core.util.ViewUtils.findView(this, R.id.iv_image_6);
		imagesLayout = com.elnoren.core.util.ViewUtils.findView(this, R.id.ll_images);
		extraImagesLayout = com.elnoren.core.util.ViewUtils.findView(this, R.id.ll_images1);
		moreButton = com.elnoren.core.util.ViewUtils.findView(this, R.id.iv_more);
		// The array order fixes slot indices, so reordering it changes which image lands in which
		// cell.
		imageGrid = new ImageView[]{imageView1, imageView2, imageView3, imageView4, imageView5, imageView6};
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

	}

	/**
	 * Fills the plain grid using the gridCellSize values. Up to three images fill one row, four or
	 * more fill two rows, and more than six show moreButton. A null list only hides firstImageView
	 * and leaves everything else as it was.
	 */
	public void setImageList(List<NoteImage> images) {
		firstImageView.setVisibility(View.GONE);
		if (null != images) {
			int dataSize = images.size();
			// displaySize is how many slots the loop visits: three for one row, six once a second
			// row is needed.
			int displaySize = 3;
			int cellCount = 1;
			if (dataSize > 3) {
				displaySize = 6;
				extraImagesLayout.setVisibility(View.VISIBLE);
				cellCount = 2;
			} else {
				extraImagesLayout.setVisibility(View.GONE);
			}

			ViewGroup.LayoutParams layoutParams;
			int cellSize;
			// Two or fewer images get the larger two-column cell. For example, 2 images use
			// gridCellSize2 and 3 images use gridCellSize3.
			if (dataSize > 2) {
				cellSize = gridCellSize3;
			} else {
				cellSize = gridCellSize2;
			}
			for (int i = 0; i < displaySize; ++i) {
				ImageView imageView = imageGrid[i];
				layoutParams = imageView.getLayoutParams();
				layoutParams.height = cellSize;
				layoutParams.width = cellSize;
				imageView.setLayoutParams(layoutParams);
				// With exactly four images the grid becomes two rows of two. Slots 0 and 1 take
				// images 0 and 1, slot 2 is a blank placeholder, and slots 3 and 4 take images 2
				// and 3. Slot 5 maps to index 4, which is out of range, so it is hidden.
				if (dataSize == 4 && i >= 2) {
					if (i == 2) {
						imageView.setVisibility(View.INVISIBLE); // 为了格式正常，占位
					} else {
						int imgIndex = i - 1;
						if (imgIndex < images.size()) {
							loadNoteImage(imageView, images.get(imgIndex), layoutParams.width, layoutParams.height);
						} else {
							imageView.setVisibility(View.INVISIBLE);
						}
					}
				} else {
					// Slots past the end of the list become INVISIBLE rather than GONE, so they
					// still take up room in the row.
					if (i < images.size()) {
						loadNoteImage(imageView, images.get(i), layoutParams.width,
								layoutParams.height);
					} else {
						imageView.setVisibility(View.INVISIBLE);
					}
				}
			}

			layoutParams = getLayoutParams();
			// One row is one cell tall, and two rows add the 5 dp gap; for example, a 290 px cell
			// and a 15 px gap give 595 px.
			if (cellCount == 1) {
				layoutParams.height = cellSize;
			} else {
				layoutParams.height = cellSize * 2 + DensityUtils.dp2px(getContext(), 5);
			}
			setLayoutParams(layoutParams);
			// Six is all the grid can show, so the button appears only when there are more.
			if (images.size() > 6) {
				moreButton.setVisibility(View.VISIBLE);
			} else {
				moreButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 只有一张图片时候显示大图样式，多张图片显示的时候显示小图
	 *
	 * @param noteImages
	 * @param att
	 * @param showRemarkList 是否显示点评列表（针对转载和上传视频动态）
	 */
	public void setAttachmentImages(List<NoteImage> noteImages, Attachment att, boolean showRemarkList) {
		// needVideo is true only for a non-null attachment of type 29, and that attachment's
		// AttVideo then fills the video tile.
		boolean needVideo = (att != null && att.getAttachmentType() == 29);
		if (needVideo) {
			videoLayout.setVisibility(View.VISIBLE);
			final AttVideo attVideo = att.getAtt_video();
			// The tap is ignored if it comes within 1000 ms of the last one or if the context is
			// invalid. The user must confirm first when all three hold: the network is mobile,
			// either object id is set, and the file exceeds 2 MiB (2,097,152 bytes). Otherwise the
			// player opens directly.
			videoLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (CommonUtils.isFastClick(1000L)) {
						return;
					}
					if (com.fanzhou.util.ContextUtils.isInvalid(getContext())) {
						return;
					}
					boolean needConfirm = com.fanzhou.util.NetworkUtils.isMobileNetwork(getContext()) && (!StringUtils.isBlank(attVideo.getObjectId()) || !StringUtils.isBlank(attVideo.getObjectId2())) && attVideo.getFileLength() > 1024 * 1024 * 2;//大于2M需要提示
					if (needConfirm) {
						confirmPlayVideo(att);
					} else {
						playVideo(att);
					}
				}
			});
		} else {
			videoLayout.setVisibility(View.GONE);
			// The listener is cleared so that one set by an earlier bind does not survive on a
			// tile that is now hidden.
			videoLayout.setOnClickListener(null);
		}

		if (null != noteImages && noteImages.size() > 0) {
			int dataSize = noteImages.size();
			int displaySize = 3;
			// The video counts as one item and the total is capped at 3, so dataSize is 1 only
			// when there is no video. For example, 5 images plus a video give 3, which leaves two
			// image slots beside the video.
			if (needVideo && ++dataSize > 3) {
				dataSize = 3;
			}
			if (dataSize == 1) {
				firstImageView.setVisibility(View.VISIBLE);
				extraImagesLayout.setVisibility(View.GONE);
				imagesLayout.setVisibility(View.GONE);

				NoteImage image = noteImages.get(0);
				int width = image.getLitWidth();
				int height = image.getLitHeight();
				ViewGroup.LayoutParams layoutParams = firstImageView.getLayoutParams();

				// Scale factors against a 720 × 1280 reference; a 1080 × 1920 screen gives 1.5 for
				// both.
				float rateWidth = screenWidth / 720f;
				float rateHeight = screenHeight / 1280f;

				// 如果发现newDynamic宽高是空，但是本地path已经有了，去直接读一遍文件的宽高信息
				if (width == 0 && height == 0 && !TextUtils.isEmpty(image.getLocalPath())) {
					// If the file cannot be decoded, BitmapFactory reports -1 for both sides,
					// which falls into the square branch below.
					loadImageSize(image);
					width = image.getWidth();
					height = image.getHeight();
				}

				int frameWidth = 0, frameHeight = 0;
				// With rateWidth 1.5, a square image gives 540 × 540. A 600 × 900 portrait image
				// gets height 540 and width 600 × 540 / 900 = 360, and the width never drops below
				// 144 × 1.5 = 216.
				if (width == height) {  //// twins is 360 * 360
					frameWidth = (int) (rateWidth * 360);
					frameHeight = frameWidth;
				} else if (height > width) { ////  twins is 360 * 540
					frameHeight = (int) (360 * rateWidth);//宽、高计算时都以宽度比例作参照，满足“短边优先”
					int minWidth = (int) (rateWidth * 144);
					frameWidth = width * frameHeight / (height == 0 ? 360 : height);
					frameWidth = frameWidth > 0 ? frameWidth : 1;
					frameWidth = frameWidth < minWidth ? minWidth : frameWidth;
				} else if (width > height) { //// twins is 540 * 360
					frameHeight = (int) (270 * rateHeight);
					frameWidth = width * frameHeight / (height == 0 ? 270 : height);
					frameWidth = frameWidth > 0 ? frameWidth : 1;
					frameWidth = frameWidth > maxSingleImageWidth ? maxSingleImageWidth : frameWidth;
				}

				// The view box is 2 px larger than the size the image is loaded at, and the
				// container height matches the box.
				layoutParams.width = frameWidth + 2;
				layoutParams.height = frameHeight + 2;
				firstImageView.setLayoutParams(layoutParams);
				loadNoteImage(firstImageView, image, frameWidth, frameHeight);
				getLayoutParams().height = frameHeight + 2;
			} else {
				firstImageView.setVisibility(View.GONE);
				imagesLayout.setVisibility(View.VISIBLE);
				int cellCount = 1;
				if (dataSize > 3) {
					displaySize = 6;
					extraImagesLayout.setVisibility(View.VISIBLE);
					cellCount = 2;
				} else {
					extraImagesLayout.setVisibility(View.GONE);
				}

				ViewGroup.LayoutParams layoutParams;
				int cellSize;
				// Two-item layouts (one image plus a video, or two images) use two-column cells
				// and hide slots 1 and 2. Three or more items use three-column cells and hide slot
				// 2. The loop below shows a hidden slot again if it loads an image into it.
				if (dataSize > 2) {
					cellSize = videoGridCellSize3;
					imageView3.setVisibility(View.GONE);
				} else {
					cellSize = videoGridCellSize2;
					imageView2.setVisibility(View.GONE);
					imageView3.setVisibility(View.GONE);
				}

				if (needVideo) {
					AttVideo attVideo = att.getAtt_video();
					layoutParams = videoCoverView.getLayoutParams();
					layoutParams.height = cellSize;
					layoutParams.width = cellSize;
					layoutParams = videoLayout.getLayoutParams();
					layoutParams.width = cellSize;
					layoutParams.height = cellSize;
					// The video tile takes one cell, so only dataSize − 1 image slots are filled:
					// one image beside it when dataSize is 2, and two when it is 3.
					displaySize = dataSize - 1;
					durationView.setText(formatDuration(attVideo));
					videoSizeView.setText(formatFileSize(attVideo.getFileLength()));
					// The cover is loaded square at the cell size, matching the tile.
					com.fanzhou.util.UiUtils.loadResizedImage(getContext(), attVideo.getCoverUrl(), videoCoverView, R.drawable.bg_img_default, R.drawable.bg_img_default, cellSize, cellSize);
				}

				for (int i = 0; i < displaySize; ++i) {
					ImageView imageView = imageGrid[i];
					layoutParams = imageView.getLayoutParams();
					layoutParams.height = cellSize;
					layoutParams.width = cellSize;
					imageView.setLayoutParams(layoutParams);
					if (dataSize == 4 && i >= 2) {
						if (i == 2) {
							imageView.setVisibility(View.INVISIBLE); // 为了格式正常，占位
						} else {
							int imgIndex = i - 1;
							if (imgIndex < noteImages.size()) {
								loadNoteImage(imageView, noteImages.get(imgIndex), layoutParams.width, layoutParams.height);
							} else {
								imageView.setVisibility(View.INVISIBLE);
							}
						}
					} else {
						if (i < noteImages.size()) {
							loadNoteImage(imageView, noteImages.get(i), layoutParams.width,
									layoutParams.height);
						} else {
							imageView.setVisibility(View.INVISIBLE);
						}
					}
				}

				layoutParams = getLayoutParams();
				if (cellCount == 1) {
					layoutParams.height = cellSize;
				} else {
					layoutParams.height = cellSize * 2 + DensityUtils.dp2px(getContext(), 5);
				}
			}

			// In the image layouts, moreButton follows showRemarkList rather than the image count.
			if (showRemarkList) {
				moreButton.setVisibility(View.VISIBLE);
			} else {
				moreButton.setVisibility(View.GONE);
			}
		} else {
			// With a video and no images, the tile is sized from the rw and rh query parameters of
			// the cover URL. It defaults to 720 × 1280 when either parameter is missing, and
			// replaces each side separately when that side is zero. A non-numeric value makes
			// Integer.parseInt throw.
			if (needVideo) {
				AttVideo attVideo = att.getAtt_video();
				String url = attVideo.getCoverUrl();
				String rw = Uri.parse(url).getQueryParameter("rw");
				String rh = Uri.parse(url).getQueryParameter("rh");
				int d_width = 720;
				int d_height = 1280;
				if (!TextUtils.isEmpty(rw) && !TextUtils.isEmpty(rh)) {
					int width = Integer.parseInt(rw);
					int height = Integer.parseInt(rh);
					d_width = width == 0 ? d_width : width;
					d_height = height == 0 ? d_height : height;
				}

				float rateWidth = screenWidth / 720f;
				float rateHeight = screenHeight / 1280f;

				// Same single-frame rules as for one image. With rateWidth 1.5, the default 720 ×
				// 1280 gives height 540 and width 720 × 540 / 1280 = 303.
				int frameWidth = 0, frameHeight = 0;
				if (d_width == d_height) {  //// twins is 360 * 360
					frameWidth = (int) (rateWidth * 360);
					frameHeight = frameWidth;
				} else if (d_height > d_width) { ////  twins is 360 * 540
					frameHeight = (int) (360 * rateWidth);//宽、高计算时都以宽度比例作参照，满足“短边优先”
					int minWidth = (int) (rateWidth * 144);
					frameWidth = d_width * frameHeight / (d_height == 0 ? 360 : d_height);
					frameWidth = frameWidth > 0 ? frameWidth : 1;
					frameWidth = frameWidth < minWidth ? minWidth : frameWidth;
				} else if (d_width > d_height) { //// twins is 540 * 360
					frameHeight = (int) (270 * rateHeight);
					frameWidth = d_width * frameHeight / (d_height == 0 ? 270 : d_height);
					frameWidth = frameWidth > 0 ? frameWidth : 1;
					frameWidth = frameWidth > maxSingleImageWidth ? maxSingleImageWidth : frameWidth;
				}

				// Hides the single image, the second row and the first three grid slots, so the
				// video tile is the only media left showing.
				firstImageView.setVisibility(View.GONE);
				extraImagesLayout.setVisibility(View.GONE);
				imageView1.setVisibility(View.GONE);
				imageView2.setVisibility(View.GONE);
				imageView3.setVisibility(View.GONE);
				imagesLayout.setVisibility(View.VISIBLE);
				durationView.setText(formatDuration(attVideo));
				videoSizeView.setText(formatFileSize(attVideo.getFileLength()));
				ViewGroup.LayoutParams layoutParams = videoCoverView.getLayoutParams();
				layoutParams.height = frameHeight;
				layoutParams.width = frameWidth;
				layoutParams = videoLayout.getLayoutParams();
				layoutParams.width = frameWidth;
				layoutParams.height = frameHeight;
				getLayoutParams().height = frameHeight + 2;
				com.fanzhou.util.UiUtils.loadResizedImage(getContext(), attVideo.getCoverUrl(), videoCoverView, R.drawable.bg_img_default, R.drawable.bg_img_default, frameWidth, frameHeight);
			}

			// An empty or null image list always hides moreButton, whatever showRemarkList says.
			moreButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Cancel only closes the dialog; only the positive button starts playback.
	 */
	private void confirmPlayVideo(final Attachment att) {
		com.elnoren.core.widget.ConfirmDialog dialog = new com.elnoren.core.widget.ConfirmDialog(getContext());
		dialog.setMessage(getContext().getString(R.string.comment_no_wifi_message_without_size));
		dialog.setNegativeButton(getContext().getString(R.string.cancel), null);
		dialog.setPositiveButton(getContext().getString(R.string.continuation), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				playVideo(att);
			}
		});
		dialog.show();
	}

	/**
	 * Passes the whole attachment to VideoViewActivity under the extra key videoAttachment.
	 */
	private void playVideo(Attachment att) {
		Intent playIntent = new Intent(getContext(), VideoViewActivity.class);
		playIntent.putExtra("videoAttachment", att);
		getContext().startActivity(playIntent);
	}

	/**
	 * Guesses the unit of getVideoLength. If the length divided by the size in MiB is at most 200,
	 * the length is treated as seconds and scaled to milliseconds. For example, 120 with a 10 MiB
	 * file gives rate 12, so it becomes 120000 ms and shows as 02:00. The value 120000 with the
	 * same file gives rate 12000 and is kept as is. A zero file size gives an infinite or NaN
	 * rate, so no scaling happens.
	 */
	private String formatDuration(AttVideo attVideo) {
		long videoLength = attVideo.getVideoLength();
		float fileSize = attVideo.getFileLength() / 1024f / 1024f;
		float rate = videoLength / fileSize;
		if (rate <= 200) {
			videoLength *= 1000;
		}// 原来的长度单位是秒，以此为转换
		SimpleDateFormat sdf;
		if (videoLength >= 3600000) {
			sdf = new SimpleDateFormat("HH:mm:ss");
		} else {
			sdf = new SimpleDateFormat("mm:ss");
		}
		// Formatting in GMT makes the millisecond count read as elapsed time with no zone offset,
		// and one hour or more switches to HH:mm:ss.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		return sdf.format(videoLength);
	}

	/**
	 * Reads only the bounds of the local file and stores them as the image's full width and
	 * height, which the caller reads back right after.
	 */
	private void loadImageSize(NoteImage noteImage) { // 加载本地宽高
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Returns null, sizes are in the options variable
		BitmapFactory.decodeFile(noteImage.getLocalPath(), options);
		options.inSampleSize = 1;
		options.inJustDecodeBounds = false;
		noteImage.setWidth(options.outWidth);
		noteImage.setHeight(options.outHeight);
	}

	/**
	 * A null image returns before touching visibility, so the view keeps its previous state.
	 * Otherwise the view is shown and loaded resized to width × height, with the default drawable
	 * as placeholder.
	 */
	private void loadNoteImage(ImageView imageView, NoteImage image, int width, int height) {
		if (image == null) {
			return;
		}
		imageView.setVisibility(View.VISIBLE);
		String url = image.getLitimg();
		if (StringUtils.isEmpty(url)) { // 没有litimg时使用本地path
			url = image.getLocalPath();
		}
		com.fanzhou.util.UiUtils.loadResizedImage(getContext(), url, imageView, R.drawable.bg_img_default, R.drawable.bg_img_default, width, height);
	}

	/**
	 * Same as loadNoteImage, but with no local-path fallback: only litimg is loaded.
	 */
	private void loadTopicImage(ImageView imageView, TopicImage image, int width, int height) {
		if (image == null) {
			return;
		}
		imageView.setVisibility(View.VISIBLE);
		String url = image.getLitimg();
		com.fanzhou.util.UiUtils.loadResizedImage(getContext(), url, imageView, R.drawable.bg_img_default, R.drawable.bg_img_default, width, height);
	}

	/**
	 * Same grid rules as setImageList, but the cell sizes come from videoGridCellSize2 and
	 * videoGridCellSize3, which follow choice mode.
	 */
	public void setTopicImageList(List<TopicImage> images) {
		firstImageView.setVisibility(View.GONE);
		if (null != images) {
			int dataSize = images.size();
			int displaySize = 3;
			int cellCount = 1;
			if (dataSize > 3) {
				displaySize = 6;
				extraImagesLayout.setVisibility(View.VISIBLE);
				cellCount = 2;
			} else {
				extraImagesLayout.setVisibility(View.GONE);
			}

			ViewGroup.LayoutParams layoutParams;
			int cellSize;
			if (dataSize > 2) {
				cellSize = videoGridCellSize3;
			} else {
				cellSize = videoGridCellSize2;
			}
			for (int i = 0; i < displaySize; ++i) {
				ImageView imageView = imageGrid[i];
				layoutParams = imageView.getLayoutParams();
				layoutParams.height = cellSize;
				layoutParams.width = cellSize;
				imageView.setLayoutParams(layoutParams);
				if (dataSize == 4 && i >= 2) {
					if (i == 2) {
						imageView.setVisibility(View.INVISIBLE); // 为了格式正常，占位
					} else {
						int imgIndex = i - 1;
						if (imgIndex < images.size()) {
							loadTopicImage(imageView, images.get(imgIndex), layoutParams.width, layoutParams.height);
						} else {
							imageView.setVisibility(View.INVISIBLE);
						}
					}
				} else {
					if (i < images.size()) {
						loadTopicImage(imageView, images.get(i), layoutParams.width,
								layoutParams.height);
					} else {
						imageView.setVisibility(View.INVISIBLE);
					}
				}
			}

			layoutParams = getLayoutParams();
			if (cellCount == 1) {
				layoutParams.height = cellSize;
			} else {
				layoutParams.height = cellSize * 2 + DensityUtils.dp2px(getContext(), 5);
			}
			setLayoutParams(layoutParams);
			if (images.size() > 6) {
				moreButton.setVisibility(View.VISIBLE);
			} else {
				moreButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * With no attachment there is never a video tile. showMoreButton only takes effect when the
	 * list is non-empty.
	 */
	public void showTopicImages(List<TopicImage> images, boolean showMoreButton) {
		bindTopicImagesAndVideo(images, null, showMoreButton);
	}

	/**
	 * Makes the same layout choices as setAttachmentImages, for topic images. The single-image
	 * case differs only in where it gets the image size.
	 */
	public void bindTopicImagesAndVideo(List<TopicImage> imageList, Attachment att, boolean showRemarkList) {
		boolean needVideo = (att != null && att.getAttachmentType() == 29);
		if (needVideo) {
			videoLayout.setVisibility(View.VISIBLE);
			final AttVideo attVideo = att.getAtt_video();
			videoLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (CommonUtils.isFastClick(1000L)) {
						return;
					}
					if (com.fanzhou.util.ContextUtils.isInvalid(getContext())) {
						return;
					}
					boolean needConfirm = com.fanzhou.util.NetworkUtils.isMobileNetwork(getContext()) && (!StringUtils.isBlank(attVideo.getObjectId()) || !StringUtils.isBlank(attVideo.getObjectId2())) && attVideo.getFileLength() > 1024 * 1024 * 2;//大于2M需要提示
					if (needConfirm) {
						confirmPlayVideo(att);
					} else {
						playVideo(att);
					}
				}
			});
		} else {
			videoLayout.setVisibility(View.GONE);
			videoLayout.setOnClickListener(null);
		}

		if (null != imageList && imageList.size() > 0) {
			int dataSize = imageList.size();
			int displaySize = 3;
			if (needVideo && ++dataSize > 3) {
				dataSize = 3;
			}
			if (dataSize == 1) {
				firstImageView.setVisibility(View.VISIBLE);
				extraImagesLayout.setVisibility(View.GONE);
				imagesLayout.setVisibility(View.GONE);

				TopicImage image = imageList.get(0);
				int width = image.getLitWidth();
				int height = image.getLitHeight();
				ViewGroup.LayoutParams layoutParams = firstImageView.getLayoutParams();

				float rateWidth = screenWidth / 720f;
				float rateHeight = screenHeight / 1280f;

				// When both thumbnail sizes are zero, the full image sizes are used instead; no
				// local file is read here.
				if (width == 0 && height == 0) {
					width = image.getWidth();
					height = image.getHeight();
				}

				int frameWidth = 0, frameHeight = 0;
				if (width == height) {  //// twins is 360 * 360
					frameWidth = (int) (rateWidth * 360);
					frameHeight = frameWidth;
				} else if (height > width) { ////  twins is 360 * 540
					frameHeight = (int) (360 * rateWidth);//宽、高计算时都以宽度比例作参照，满足“短边优先”
					int minWidth = (int) (rateWidth * 144);
					frameWidth = width * frameHeight / (height == 0 ? 360 : height);
					frameWidth = frameWidth > 0 ? frameWidth : 1;
					frameWidth = frameWidth < minWidth ? minWidth : frameWidth;
				} else if (width > height) { //// twins is 540 * 360
					frameHeight = (int) (270 * rateHeight);
					frameWidth = width * frameHeight / (height == 0 ? 270 : height);
					frameWidth = frameWidth > 0 ? frameWidth : 1;
					frameWidth = frameWidth > maxSingleImageWidth ? maxSingleImageWidth : frameWidth;
				}

				layoutParams.width = frameWidth + 2;
				layoutParams.height = frameHeight + 2;
				firstImageView.setLayoutParams(layoutParams);
				loadTopicImage(firstImageView, image, frameWidth, frameHeight);
				getLayoutParams().height = frameHeight + 2;
			} else {
				firstImageView.setVisibility(View.GONE);
				imagesLayout.setVisibility(View.VISIBLE);
				int cellCount = 1;
				if (dataSize > 3) {
					displaySize = 6;
					extraImagesLayout.setVisibility(View.VISIBLE);
					cellCount = 2;
				} else {
					extraImagesLayout.setVisibility(View.GONE);
				}

				ViewGroup.LayoutParams layoutParams;
				int cellSize;
				if (dataSize > 2) {
					cellSize = videoGridCellSize3;
					imageView3.setVisibility(View.GONE);
				} else {
					cellSize = videoGridCellSize2;
					imageView2.setVisibility(View.GONE);
					imageView3.setVisibility(View.GONE);
				}

				if (needVideo) {
					AttVideo attVideo = att.getAtt_video();
					layoutParams = videoCoverView.getLayoutParams();
					layoutParams.height = cellSize;
					layoutParams.width = cellSize;
					layoutParams = videoLayout.getLayoutParams();
					layoutParams.width = cellSize;
					layoutParams.height = cellSize;
					displaySize = dataSize - 1;
					durationView.setText(formatDuration(attVideo));
					videoSizeView.setText(formatFileSize(attVideo.getFileLength()));
					com.fanzhou.util.UiUtils.loadResizedImage(getContext(), attVideo.getCoverUrl(), videoCoverView, R.drawable.bg_img_default, R.drawable.bg_img_default, cellSize, cellSize);
				}

				for (int i = 0; i < displaySize; ++i) {
					ImageView imageView = imageGrid[i];
					layoutParams = imageView.getLayoutParams();
					layoutParams.height = cellSize;
					layoutParams.width = cellSize;
					imageView.setLayoutParams(layoutParams);
					if (dataSize == 4 && i >= 2) {
						if (i == 2) {
							imageView.setVisibility(View.INVISIBLE); // 为了格式正常，占位
						} else {
							int imgIndex = i - 1;
							if (imgIndex < imageList.size()) {
								loadTopicImage(imageView, imageList.get(imgIndex), layoutParams.width, layoutParams.height);
							} else {
								imageView.setVisibility(View.INVISIBLE);
							}
						}
					} else {
						if (i < imageList.size()) {
							loadTopicImage(imageView, imageList.get(i), layoutParams.width,
									layoutParams.height);
						} else {
							imageView.setVisibility(View.INVISIBLE);
						}
					}
				}

				layoutParams = getLayoutParams();
				if (cellCount == 1) {
					layoutParams.height = cellSize;
				} else {
					layoutParams.height = cellSize * 2 + DensityUtils.dp2px(getContext(), 5);
				}
			}

			if (showRemarkList) {
				moreButton.setVisibility(View.VISIBLE);
			} else {
				moreButton.setVisibility(View.GONE);
			}
		} else {
			if (needVideo) {
				AttVideo attVideo = att.getAtt_video();
				String url = attVideo.getCoverUrl();
				String rw = Uri.parse(url).getQueryParameter("rw");
				String rh = Uri.parse(url).getQueryParameter("rh");
				int d_width = 720;
				int d_height = 1280;
				if (!TextUtils.isEmpty(rw) && !TextUtils.isEmpty(rh)) {
					int width = Integer.parseInt(rw);
					int height = Integer.parseInt(rh);
					d_width = width == 0 ? d_width : width;
					d_height = height == 0 ? d_height : height;
				}

				float rateWidth = screenWidth / 720f;
				float rateHeight = screenHeight / 1280f;

				int frameWidth = 0, frameHeight = 0;
				if (d_width == d_height) {  //// twins is 360 * 360
					frameWidth = (int) (rateWidth * 360);
					frameHeight = frameWidth;
				} else if (d_height > d_width) { ////  twins is 360 * 540
					frameHeight = (int) (360 * rateWidth);//宽、高计算时都以宽度比例作参照，满足“短边优先”
					int minWidth = (int) (rateWidth * 144);
					frameWidth = d_width * frameHeight / (d_height == 0 ? 360 : d_height);
					frameWidth = frameWidth > 0 ? frameWidth : 1;
					frameWidth = frameWidth < minWidth ? minWidth : frameWidth;
				} else if (d_width > d_height) { //// twins is 540 * 360
					frameHeight = (int) (270 * rateHeight);
					frameWidth = d_width * frameHeight / (d_height == 0 ? 270 : d_height);
					frameWidth = frameWidth > 0 ? frameWidth : 1;
					frameWidth = frameWidth > maxSingleImageWidth ? maxSingleImageWidth : frameWidth;
				}

				firstImageView.setVisibility(View.GONE);
				extraImagesLayout.setVisibility(View.GONE);
				imageView1.setVisibility(View.GONE);
				imageView2.setVisibility(View.GONE);
				imageView3.setVisibility(View.GONE);
				imagesLayout.setVisibility(View.VISIBLE);
				durationView.setText(formatDuration(attVideo));
				videoSizeView.setText(formatFileSize(attVideo.getFileLength()));
				ViewGroup.LayoutParams layoutParams = videoCoverView.getLayoutParams();
				layoutParams.height = frameHeight;
				layoutParams.width = frameWidth;
				layoutParams = videoLayout.getLayoutParams();
				layoutParams.width = frameWidth;
				layoutParams.height = frameHeight;
				getLayoutParams().height = frameHeight + 2;
				com.fanzhou.util.UiUtils.loadResizedImage(getContext(), attVideo.getCoverUrl(), videoCoverView, R.drawable.bg_img_default, R.drawable.bg_img_default, frameWidth, frameHeight);
			}

			moreButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads litimg at the view's own size with ic_default_image as placeholder. An empty URL
	 * returns after the view is made visible, without loading anything.
	 */
	private void loadTopicImageSimple(ImageView imageView, TopicImage image) {
		if (image == null)
			return;
		imageView.setVisibility(View.VISIBLE);
		String imageUrl = image.getLitimg();
		if (TextUtils.isEmpty(imageUrl)) {
			return;
		}
		com.fanzhou.util.UiUtils.loadImage(getContext(), imageUrl, imageView, R.drawable.ic_default_image);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	/**
	 * Truncates to one decimal place. 1536 bytes gives 1.5KB (512 × 10 / 1024 = 5), 3,670,016
	 * bytes gives 3.5MB, and anything under 1024 bytes prints as a plain byte count with B.
	 */
	protected String formatFileSize(long fileSize) {
		long kb = fileSize / 1024;
		if (kb > 0) {
			long mb = fileSize / 1024 / 1024;
			if (mb > 0) {
				return mb + "." + (fileSize % (1024 * 1024) * 10 / (1024 * 1024)) + "MB";
			} else {
				return kb + "." + (fileSize % 1024 * 10 / 1024) + "KB";
			}
		} else {
			return fileSize + "B";
		}
	}
}
