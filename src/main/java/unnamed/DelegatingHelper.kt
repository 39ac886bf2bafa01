/*
 * Adapts one held delegate object to many Android, AndroidX, Volley, Glide and Google sign-in
 * callback interfaces. The constructor that runs chooses both the delegate and kind. Each callback
 * casts delegate to the one type it works on, so calling a method that does not match the
 * constructed delegate throws ClassCastException. The insets callbacks keep windowInsets and
 * drawStatusBarBackground between calls, and onActivityResult takes entries from launchedFragments
 * oldest first. The companion holds a single shared instance built from the application context,
 * and also the lock that clearStorage takes.
 */
package unnamed

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat
import androidx.emoji2.viewsintegration.EmojiEditTextHelper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentController
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.profileinstaller.ProfileInstaller
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.bumptech.glide.gifdecoder.GifHeaderParser
import com.bumptech.glide.load.data.DataRewinder
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.Storage
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.internal.CollapsingTextHelper
import com.google.android.material.resources.CancelableFontCallback
import com.pelvalix.app.R

import java.io.InputStream
import java.util.ArrayDeque
import java.util.Collections
import java.util.HashMap
import java.util.Objects
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

import org.json.JSONException
import org.json.JSONObject

/**
 * Only onApplyWindowInsets reads the kind property: 4 selects the AppBarLayout path and every
 * other value selects the CoordinatorLayout path. The other methods depend on the delegate's
 * runtime type instead.
 */
open class DelegatingHelper(
  val kind: Int,
  delegate: Any?
) : Response.Listener<String>, ActivityResultCallback<ActivityResult>, ProfileInstaller.DiagnosticsCallback, Observer<LifecycleOwner?>, ValueSupplier,
  MenuPresenter.Callback, DataRewinder<InputStream>, OnApplyWindowInsetsListener, CancelableFontCallback.ApplyFont,
  ViewBoundsCallback, ThumbnailQuery, SupplierFactory {
  /**
   * The primary constructor sets this, and the secondary constructors that pass null overwrite it.
   * Because the setter is private, nothing outside this class can change it after construction.
   */
  var delegate: Any? = delegate
    private set

  // The insets state of the AppBarLayout and CoordinatorLayout kinds, whose own fields for it are
  // private.
  private var windowInsets: WindowInsetsCompat? = null
  /**
   * Records whether the latest CoordinatorLayout insets had a positive top inset. Only the
   * CoordinatorLayout path of onApplyWindowInsets writes it.
   */
  private var drawStatusBarBackground = false

  // Intent senders started for fragments of the FragmentManager kind, oldest first: the who of
  // the fragment and its request code (FragmentManager keeps its own queue private).
  private val launchedFragments = ArrayDeque<kotlin.Pair<String, Int>>()

  /**
   * marker only selects this overload. Kind 7 pools GIF header parsers for recycle, and kind 10
   * holds a plain object. Any other kind gets the platform node provider of a default
   * AccessibilityNodeProviderCompat, which picks its API 26 or API 19 form itself.
   */
  constructor(kind: Int, marker: Byte) : this(kind, null as Any?) {
    // Kind 7's deque starts with a capacity hint of 0 and grows as recycle offers parsers to it.
    delegate = when(kind) {
      7 -> ArrayDeque<Any>(0)
      10 -> Any()
      else -> when {
        Build.VERSION.SDK_INT >= 26 -> AccessibilityNodeProviderCompat().provider
        else -> AccessibilityNodeProviderCompat().provider
      }
    }
  }

  /**
   * Holds both this object's monitor and the shared storageLock while clearing, so clears from
   * different instances are serialised as well. The delegate must be the Storage set by the
   * Context constructor.
   */
  @Synchronized
  fun clearStorage() {
    val storage = delegate as Storage

    val lock = storageLock
    lock.lock()

    try {
      storage.clear()
    } finally {
      lock.unlock()
    }

  }

  /**
   * Gives the inner right edge of the layout manager, width minus right padding, e.g. 400 - 16 =
   * 384. Together with getParentStart it bounds the padded interior.
   */
  override fun getParentEnd(): Int {
    return (delegate as RecyclerView.LayoutManager).width - (delegate as RecyclerView.LayoutManager).paddingRight
  }

  /**
   * Reports the closed menu to the activity as a close of the support action bar panel.
   */
  override fun onCloseMenu(menu: MenuBuilder, closing: Boolean) {
    (delegate as AppCompatActivity).onPanelClosed(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR, menu)
  }

  /**
   * Has the wrapped Glide stream release its buffer. This pairs with the stream built by the
   * InputStream constructor.
   */
  override fun cleanup() {
    (delegate as RecyclableBufferedInputStream).release()

  }

  /**
   * Parses a Volley body that is expected to be JSON with success and message fields. A malformed
   * body or a missing field throws JSONException, which is caught below and shown as a parse error
   * toast. A null response fails the cast to String, which that catch does not handle. On success
   * the three password fields are cleared and the container switches to ProfileFragment.
   */
  override fun onResponse(response: String?) {
    val fragment = delegate as ChangePasswordFragment
    try {
      val json = JSONObject(response as String)
      val success = json.getBoolean("success")
      val message = json.getString("message")
      if (success) {
        // 0 here is the value of Toast.LENGTH_SHORT.
        Toast.makeText(
          fragment.requireContext(), message as CharSequence?,
          0
        ).show()
        fragment.oldPasswordField.getText().clear()
        fragment.newPasswordField.getText().clear()
        fragment.confirmPasswordField.getText().clear()
        val manager = fragment.requireActivity().supportFragmentManager
        val transaction = manager.beginTransaction()
        // The transaction is not added to the back stack, so Back does not return to the password
        // form. commit only schedules the swap, and it runs on a later main-thread pass.
        transaction.replace(R.id.fragmentContainer, ProfileFragment(), null)
        transaction.commit()
      } else {
        Toast.makeText(
          fragment.requireContext(), message as CharSequence?,
          0
        ).show()
      }

    } catch (e: JSONException) {
      val errorText = fragment.getString(R.string.error_parsing_response, e.message)
      Toast.makeText(fragment.requireContext(), errorText, Toast.LENGTH_SHORT).show()
    }

  }

  /**
   * Each result is matched to the oldest queued entry, so results must arrive in the order the
   * senders were started. The entry's string is looked up as a fragment tag. An empty queue or an
   * unknown fragment only logs a warning, and the result is dropped.
   */
  override fun onActivityResult(result: ActivityResult) {
    val manager = delegate as FragmentManager
    val info = launchedFragments.pollFirst()
    if (info == null) {
      Log.w("FragmentManager", "No IntentSenders were started for $this")
      return
    }

    val fragmentKey = info.first
    val requestCode = info.second
    val fragment = manager.findFragmentByTag(fragmentKey)
    if (fragment == null) {
      Log.w("FragmentManager", "Intent Sender result delivered for unknown Fragment $fragmentKey")
    } else {
      fragment.onActivityResult(requestCode, result.resultCode, result.data)
    }

  }

  /**
   * Ignores code and data and logs the same fixed message for every diagnostic.
   */
  override fun onDiagnosticReceived(code: Int, data: Any?) {
   Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
  }

  /**
   * Runs when the observed lifecycle owner changes. A null owner, or a fragment that is not
   * showing a dialog, does nothing. requireView throws if the fragment has no view yet.
   */
  override fun onChanged(value: LifecycleOwner?) {
    val dialogFragment = delegate as DialogFragment
    if (value != null && dialogFragment.showsDialog) {
      val view = dialogFragment.requireView()
      // A view that already has a parent throws IllegalStateException, and a missing dialog skips
      // setting the content view.
      if (view.parent == null) {
        if (dialogFragment.dialog != null) {
          if (FragmentManager.isLoggingEnabled(Log.DEBUG)) {
            Log.d("FragmentManager", "DialogFragment $this setting the content view on ${dialogFragment.dialog}")
          }

          dialogFragment.requireDialog().setContentView(view)
        }
      } else {
        throw IllegalStateException("DialogFragment can not be attached to a container view")
      }
    }
  }

  /**
   * Asks the wrapped supplier for a Context and returns its package name. The cast throws if the
   * supplier yields anything other than a Context.
   */
  override fun get(): Any? {
    val packageName = ((delegate as ValueSupplier).get() as Context).packageName
    // A null package name throws NullPointerException, as dagger's checkNotNull does.
    if (packageName != null) {
      return packageName
    } else {
      throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
      return null
    }
  }

  /**
   * Maps each result code to its constant name. Code 9, and any code below 1 or above 11, logs an
   * empty message.
   */
  override fun onResultReceived(code: Int, data: Any?) {
    val message = when (code) {
      1 -> "RESULT_INSTALL_SUCCESS"
      2 -> "RESULT_ALREADY_INSTALLED"
      3 -> "RESULT_UNSUPPORTED_ART_VERSION"
      4 -> "RESULT_NOT_WRITABLE"
      5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
      6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
      7 -> "RESULT_IO_EXCEPTION"
      8 -> "RESULT_PARSE_EXCEPTION"
      10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
      11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
      else -> ""
    }
    // Codes 6, 7 and 8 are logged as errors with data as the throwable, so data must be a
    // Throwable or null for them. Every code is then stored as the receiver's result code.
    if (code == 6 || code == 7 || code == 8) {
      Log.e("ProfileInstaller", message, data as Throwable?)
    } else {
      Log.d("ProfileInstaller", message)
    }
    (delegate as ProfileInstallReceiver).setResultCode(code)
  }

  suspend fun animateChange(collector: FlowCollector<IntArray>?) {
    (delegate as MutableStateFlow<IntArray>).collect(collector!!)
    // This never returns normally: collect() never ends, so the throw below is not reached.
    throw IllegalStateException()
  }

  override fun getChildStart(view: View): Int {
    val params = view.layoutParams as RecyclerView.LayoutParams
    // Left edge minus the left decoration inset and left margin, e.g. 100 - 8 - 4 = 88.
    return view.left - (delegate as RecyclerView.LayoutManager).getLeftDecorationWidth(view) - params.leftMargin
  }

  fun createNodeInfo(viewId: Int): AccessibilityNodeInfoCompat? {
    return null
  }

  fun findFocusedNode(focus: Int): AccessibilityNodeInfoCompat? {
    return null
  }

  /**
   * Queries the external video thumbnails table for rows whose video_id equals the uri's last path
   * segment, returning only the _data column. kind = 1 is MediaStore's MINI_KIND. A null uri
   * throws at the !!.
   */
  override fun query(uri: Uri?): Cursor? {
    val cursor = (delegate as ContentResolver).query(
      MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, DATA_COLUMNS, "kind = 1 AND video_id = ?", arrayOf(uri!!.lastPathSegment), (null as String?)
    )
    return cursor
  }

  /**
   * Resets the same stream to the mark set in the InputStream constructor, so the caller gets this
   * delegate back rather than a new stream.
   */
  override fun rewindAndGet(): InputStream {
    val stream = delegate as RecyclableBufferedInputStream
    (delegate as RecyclableBufferedInputStream).reset()
    return stream
  }

  override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
    when (this.kind) {
      4 -> {
        val appBar = delegate as AppBarLayout
        // Insets are kept only while the app bar fits system windows; otherwise null is stored.
        val lastInsets: WindowInsetsCompat? = if (appBar.getFitsSystemWindows()) insets else null
        // Work happens only when the stored value changes, so repeated equal insets cause no
        // relayout.
        if (!Objects.equals(windowInsets, lastInsets)) {
          windowInsets = lastInsets
          // Drawing is enabled only with a status bar foreground and a positive top inset. For
          // example, a top inset of 24 with a foreground draws, while a top inset of 0 does not.
          appBar.setWillNotDraw(!(appBar.statusBarForeground != null && (windowInsets?.systemWindowInsetTop ?: 0) > 0))
          appBar.requestLayout()
        }
        return insets
      }
      else -> {
        val coordinator = delegate as CoordinatorLayout
        if (!Objects.equals(windowInsets, insets)) {
          windowInsets = insets
          val hasInsets = insets.systemWindowInsetTop > 0
          drawStatusBarBackground = hasInsets
          // The coordinator draws if it has a top inset or its own background.
          coordinator.setWillNotDraw(!(hasInsets || coordinator.background != null))
          if (!insets.isConsumed) {
            val childCount = coordinator.childCount
            for (index in 0 until childCount) {
              val child = coordinator.getChildAt(index)
              val viewCache = ViewCompat.getFitsSystemWindows(child)
              if (child.fitsSystemWindows && (child.layoutParams as CoordinatorLayout.LayoutParams).behavior != null && insets.isConsumed) {
                break
              }
            }
          }
          coordinator.requestLayout()
        }
        // Both branches hand back the insets unchanged and consume none of them.
        return insets
      }
    }
  }

  override fun getChildAt(index: Int): View? {
    return (delegate as RecyclerView.LayoutManager).getChildAt(index)
  }

  /**
   * Gives the inner left edge, which is just the left padding, e.g. 16.
   */
  override fun getParentStart(): Int {
    return (delegate as RecyclerView.LayoutManager).paddingLeft
  }

  /**
   * An empty set returns at once without touching the flow. The delegate must be the counters flow
   * from the counterCount constructor.
   */
  fun updateIndices(indices: Set<Int>) {
    if (indices.isEmpty() == false) {
      val field = delegate as MutableStateFlow<IntArray>
      // Retry from a fresh snapshot until compareAndSet succeeds, so concurrent increments are not
      // lost. For example, [0,2,5] with {1} becomes [0,3,5], and indices outside the array are
      // ignored.
      do {
        val oldValue = field.value
        val size = oldValue.size
        // A fresh array is needed each round, because changing oldValue in place would alter the
        // shared value without emitting anything to collectors.
        val newValue = IntArray(size)

        for (i in 0 until size) {
          newValue[i] = if (indices.contains(i)) oldValue[i] + 1 else oldValue[i]
        }

        val emptyArray = IntArray(0)
        val safeOld = oldValue ?: emptyArray

        // StateFlow compares with equals, which for IntArray is identity. So this succeeds only if
        // no other writer has replaced the array since it was read.
        if (field.compareAndSet(safeOld, newValue)) {
          break
        }
      } while (true)
    }
  }

  /**
   * Runs the controller's queued fragment transactions now instead of waiting for the main-thread
   * pass. FragmentManager requires this call to be made on the host's main thread.
   */
  fun flushPending() {
    (delegate as FragmentController).supportFragmentManager.executePendingTransactions()
  }

  fun performAction(viewId: Int, action: Int, arguments: Bundle?): Boolean {
    return false
  }

  override fun getChildEnd(view: View): Int {
    val params = view.layoutParams as RecyclerView.LayoutParams
    // Right edge plus the right decoration inset and right margin, e.g. 200 + 8 + 4 = 212.
    return view.right + (delegate as RecyclerView.LayoutManager).getRightDecorationWidth(view) + params.rightMargin
  }

  /**
   * Replaces the collapsed typeface only when the typeface from the font callback is not equal to
   * the current one.
   */
  override fun apply(typeface: Typeface) {
    val target = delegate as CollapsingTextHelper
    if ((delegate as CollapsingTextHelper).collapsedTypeface != typeface) {
      target.setCollapsedTypeface(typeface)
    }

  }

  /**
   * Tells the window callback that a submenu opened, using 108, the value of
   * AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR that onCloseMenu uses by name. It reports the
   * event as handled even when there is no callback.
   */
  override fun onOpenSubMenu(menu: MenuBuilder): Boolean {
    val callback = (delegate as AppCompatActivity).window.callback
    if (callback != null) {
      callback.onMenuOpened(108, menu)
    }
    return true
  }

  /**
   * Clears the parser before pooling it, so no state from the last GIF carries into the next use.
   * The monitor guards the offer, and the pool comes from the kind 7 marker constructor.
   */
  @Synchronized
  fun recycle(request: GifHeaderParser) {
    request
      .clear()
    (delegate as ArrayDeque<Any>).offer(request)
  }

  /**
   * The detach notification and clearAnimation happen only when a child exists at index.
   * removeViewAt runs either way.
   */
  fun detachChildAt(index: Int) {
    val recyclerView = delegate as RecyclerView
    val child = recyclerView.getChildAt(index)
    if (child != null) {
      recyclerView.onChildDetachedFromWindow(child)
      child.clearAnimation()
    }
    recyclerView.removeViewAt(index)
  }

  /**
   * Uses kind 0, with the delegate set to the sign-in Storage singleton for this context. The
   * saved options string is passed to GoogleSignInOptions.zab only when the saved account yields a
   * non-empty key. A JSONException from that call is swallowed, so construction still completes.
   */
  constructor(context: Context): this(0, null as Any?) {
    delegate = Storage.getInstance(context)
    (delegate as Storage).getSavedDefaultGoogleSignInAccount()
    val accountKey = (delegate as Storage).getSavedDefaultGoogleSignInAccount()?.zab() as String?
    if (!TextUtils.isEmpty(accountKey)) {
      val options = (delegate as Storage).getSavedDefaultGoogleSignInOptions()?.zae() as String?
      if (options != null) {
        try {
          GoogleSignInOptions.zab(options)
        } catch (e: JSONException) {
        }
      }
    }
  }

  /**
   * Uses kind 19 and marks the wrapped stream at once, so rewindAndGet can go back to the start
   * after up to 5242880 bytes have been read.
   */
  constructor(stream: InputStream, decodeOption: ArrayPool): this(19, null as Any?) {
    delegate = RecyclableBufferedInputStream(stream, decodeOption)
    (delegate as RecyclableBufferedInputStream).mark(5242880)
  }

  /**
   * Uses kind 18. source must actually be a HashMap, because the cast throws for any other Map.
   */
  constructor(source: Map<Any?, Any?>): this(18, null as Any?) {
    // Copied, so later changes to source don't show through the read-only view.
    delegate = Collections.unmodifiableMap(HashMap(source as HashMap<Any?, Any?>))
  }

  constructor(text: EditText): this(14, EmojiEditTextHelper(text)) {
  }

  /**
   * Uses kind 29. The pool has no core threads, no cap and a 60 second idle timeout.
   * SynchronousQueue hands each task straight to a thread, creating one when none is free.
   */
  constructor(threadFactory: ThreadFactory): this(29, ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue(), threadFactory)) {
  }

  /**
   * counterCount is the number of counters, and all counters start at zero.
   */
  constructor(counterCount: Int): this(22, MutableStateFlow(IntArray(counterCount))) {
  }

  companion object {
    /**
     * The only column that query requests, MediaStore's file path column.
     */
    val DATA_COLUMNS: Array<String> = arrayOf("_data")
    // Serialises clearStorage; the Storage lock itself is private.
    private val storageLock = ReentrantLock()
    /**
     * The shared instance. getInstance writes it only while it is null.
     */
    @JvmStatic
    var instance: DelegatingHelper? = null

    /**
     * Locks both the companion monitor and the class object, so only one thread can build the
     * instance. The application context is used so that the instance never holds an Activity.
     */
    @JvmStatic
    @Synchronized
    fun getInstance(context: Context): DelegatingHelper {
      val applicationContext = context.applicationContext
      synchronized(DelegatingHelper::class.java) {
        var instance = this.instance
        if (instance == null) {
          instance = DelegatingHelper(applicationContext)
          this.instance = instance
        }

        return instance
      }
    }
  }
}

/** RecyclerView's ViewBoundsCheck.Callback, which is package-private there. */
interface ViewBoundsCallback {
  /**
   * DelegatingHelper implements these five methods against a RecyclerView.LayoutManager delegate.
   */
  fun getChildAt(index: Int): View?
  fun getParentStart(): Int
  fun getParentEnd(): Int
  fun getChildStart(view: View): Int
  fun getChildEnd(view: View): Int
}

/** Glide's ThumbnailQuery, which is package-private there. */
interface ThumbnailQuery {
  /**
   * The implementation ignores all of uri except its last path segment.
   */
  fun query(uri: Uri?): Cursor?
}

/** Dagger's Factory, a Provider (ValueSupplier) of generated factories; not on the class path. */
interface SupplierFactory : ValueSupplier
