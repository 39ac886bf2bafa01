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

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.appbar.AppBarLayout
import com.pelvalix.app.R

import java.io.InputStream
import java.util.ArrayDeque
import java.util.Collections
import java.util.HashMap
import java.util.Objects
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

/**
 * kind records which constructor built this object and so what delegate holds. Each method casts
 * delegate to one type, so calling it on another kind throws ClassCastException.
 */
open class DelegatingHelper(
  val kind: Int,
  delegate: Any?
) : we1, tr0, nn0, am0, mf,
  lr0, c10, g2, br,
  a31, ix0, hk1 {
  var delegate: Any? = delegate
    private set

  /**
   * marker only selects this overload. Kind 7 pools requests for recycle, and kind 10 wraps zd1.l.
   * Any other kind gets v0 on API 26 and up, u0 below.
   */
  constructor(kind: Int, marker: Byte) : this(kind, null as Any?) {
    delegate = when(kind) {
      7 -> ArrayDeque<Any>(0)
      10 -> dz0(zd1.l)
      else -> when {
        Build.VERSION.SDK_INT >= 26 -> v0(this)
        else -> u0(this)
      }
    }
  }

  @Synchronized
  fun clearStorage() {
    val storage = delegate as ma1

    val lock = storage.a
    lock.lock()

    try {
      storage.b.edit().clear().apply()
    } finally {
      lock.unlock()
    }

  }

  override fun a(): Int {
    return (delegate as zz0).n - (delegate as zz0).E()
  }

  override fun b(menu: wm0?, closing: Boolean) {
    (delegate as n6).r(menu)
  }

  override fun c() {
    (delegate as lz0).f()

  }

  override fun d(response: Any?) {
    val fragment = delegate as FormFragment
    try {
      // A non-String response throws ClassCastException, which is not caught. A missing success or
      // message key throws JSONException, handled below.
      val json = JSONObject(response as String)
      val success = json.getBoolean("success")
      val message = json.getString("message")
      if (success) {
        Toast.makeText(
          fragment.d0(), message as CharSequence?,
          0
        ).show()
        // The three inputs are cleared only on success, so a rejected form keeps what was typed.
        fragment.firstInput.getText().clear()
        fragment.secondInput.getText().clear()
        fragment.thirdInput.getText().clear()
        val manager = fragment.c0().n()
        val transaction = sa(manager)
        transaction.h(ProfileFragment(), null)
        transaction.e(false)
      } else {
        Toast.makeText(
          fragment.d0(), message as CharSequence?,
          0
        ).show()
      }

    } catch (e: JSONException) {
      val errorText = fragment.x(R.string.error_parsing_response, e.message as Any?)
      Toast.makeText(fragment.d0(), errorText as CharSequence, 0).show()
    }

  }

  override fun e(result: Any?) {
    val activityResult = result as f2
    val manager = delegate as FragmentManager
    // Pending senders are consumed oldest first. An empty queue only logs a warning.
    val info = manager.E.pollFirst() as v40?
    if (info == null) {
      Log.w("FragmentManager", "No IntentSenders were started for $this")
      return
    }

    val fragmentKey = info.e
    val requestCode = info.f
    val fragment = manager.c.m(fragmentKey)
    if (fragment == null) {
      Log.w("FragmentManager", "Intent Sender result delivered for unknown Fragment $fragmentKey")
    } else {
      fragment.G(requestCode, activityResult.e, activityResult.f)
    }

  }

  override fun f() {
   Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
  }

  override fun g(value: Any?) {
    val owner = value as hg0?
    val dialogFragment = delegate as fu
    if (owner != null && dialogFragment.g0) {
      val view = dialogFragment.e0()
      // A view that already has a parent goes to p2.s, and a missing k0 skips setting the content
      // view.
      if (view.parent == null) {
        if (dialogFragment.k0 != null) {
          if (FragmentManager.H(3)) {
            Log.d("FragmentManager", "DialogFragment $this setting the content view on ${dialogFragment.k0}")
          }

          dialogFragment.k0.setContentView(view)
        }
      } else {
        p2.s("DialogFragment can not be attached to a container view")
      }
    }
  }

  override fun get(): Any? {
    val packageName = ((delegate as vx0).get() as Context).packageName
    // A null package name is reported through ig0.f and null is still returned.
    if (packageName != null) {
      return packageName
    } else {
      ig0.f("Cannot return null from a non-@Nullable @Provides method")
      return null
    }
  }

  override fun h(code: Int, data: Any?) {
    // Codes not listed, including 9, log an empty message.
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
    // Codes 6 to 8 are failures logged as errors; data must then be a Throwable or null.
    if (code == 6 || code == 7 || code == 8) {
      Log.e("ProfileInstaller", message, data as Throwable?)
    } else {
      Log.d("ProfileInstaller", message)
    }
    (delegate as ProfileInstallReceiver).setResultCode(code)
  }

  suspend fun animateChange(collector: kh1?) {
    (delegate as ca1).a(collector)
    // This never returns normally: vj is thrown after a() runs.
    throw vj()
  }

  override fun j(view: View): Int {
    val params = view.layoutParams as a01
    // Left edge minus inset b.left and left margin, e.g. 100 - 8 - 4 = 88.
    return view.left - (view.layoutParams as a01).b.left - params.leftMargin
  }

  fun createNodeInfo(viewId: Int): t0? {
    return null
  }

  fun findFocusedNode(focus: Int): t0? {
    return null
  }

  override fun m(uri: Uri?): Cursor? {
    // Looks up thumbnails of kind 1 for the video whose id is the URI's last path segment. A null
    // uri throws NullPointerException.
    val cursor = (delegate as ContentResolver).query(
      MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, DATA_COLUMNS, "kind = 1 AND video_id = ?", arrayOf(uri!!.lastPathSegment), (null as String?)
    )
    return cursor
  }

  override fun n(): Any {
    val stream = delegate as lz0
    (delegate as lz0).reset()
    return stream
  }

  override fun o(view: View?, insets: io1): io1 {
    when (this.kind) {
      4 -> {
        val appBar = delegate as AppBarLayout
        // Insets are kept only while the bar fits system windows. Drawing and layout are redone
        // only when they change.
        val lastInsets: io1? = if (appBar.getFitsSystemWindows()) insets else null
        if (!Objects.equals(appBar.k, lastInsets)) {
          appBar.k = lastInsets
          appBar.setWillNotDraw(!(appBar.B != null && appBar.getTopInset() > 0))
          appBar.requestLayout()
        }
        return insets
      }
      else -> {
        val impl = insets.a
        val coordinator = delegate as CoordinatorLayout
        if (!Objects.equals(coordinator.r, insets)) {
          coordinator.r = insets
          val hasInsets = insets.d() > 0
          coordinator.s = hasInsets
          coordinator.setWillNotDraw(!(hasInsets || coordinator.background != null))
          if (!impl.m()) {
            val childCount = coordinator.childCount
            for (index in 0 until childCount) {
              val child = coordinator.getChildAt(index)
              val viewCache = wk1.a
              if (child.fitsSystemWindows && (child.layoutParams as tn).a != null && impl.m()) {
                break
              }
            }
          }
          coordinator.requestLayout()
        }
        return insets
      }
    }
  }

  override fun p(index: Int): View? {
    return (delegate as zz0).u(index)
  }

  override fun q(): Int {
    return (delegate as zz0).D()
  }

  fun updateIndices(sid: Set<Int>) {
    if (sid.isEmpty() == false) {
      val field = delegate as ca1
      // Retry from a fresh snapshot until g accepts the swap, so concurrent increments are not
      // lost. For example, [0,2,5] with {1} becomes [0,3,5], and indices outside the array are
      // ignored.
      do {
        val oldValue = field.e() as IntArray
        val size = oldValue.size
        val newValue = IntArray(size)

        for (i in 0 until size) {
          newValue[i] = if (sid.contains(i)) oldValue[i] + 1 else oldValue[i]
        }

        val emptyArray = fr.b
        val safeOld = oldValue ?: emptyArray

        if (field.g(safeOld, newValue)) {
          break
        }
      } while (true)
    }
  }

  fun flushPending() {
    (delegate as j40).m.N()
  }

  fun performAction(viewId: Int, action: Int, arguments: Bundle?): Boolean {
    return false
  }

  override fun u(view: View): Int {
    val params = view.layoutParams as a01
    // Right edge plus inset b.right and right margin, e.g. 200 + 8 + 4 = 212.
    return view.right + (view.layoutParams as a01).b.right + params.rightMargin
  }

  override fun v(typeface: Typeface?) {
    val target = delegate as yi
    if ((delegate as yi).t(typeface)) {
      target.l(false)
    }

  }

  override fun w(menu: wm0?): Boolean {
    val callback = (delegate as n6).p.callback
    if (callback != null) {
      callback.onMenuOpened(108, menu)
    }
    // The menu is always reported as opened, whether or not a callback exists.
    return true
  }

  @Synchronized
  fun recycle(request: r70) {
    // References are dropped before pooling so a pooled request keeps nothing alive.
    request.b = null
    request.c = null
    (delegate as ArrayDeque<Any>).offer(request)
  }

  fun detachChildAt(index: Int) {
    val recyclerView = delegate as RecyclerView
    val child = recyclerView.getChildAt(index)
    if (child != null) {
      recyclerView.p(child)
      child.clearAnimation()
    }
    // The view at index is removed even when getChildAt returned null.
    recyclerView.removeViewAt(index)
  }

  constructor(context: Context): this(0, null as Any?) {
    delegate = ma1.a(context)
    (delegate as ma1).b()
    val accountKey = (delegate as ma1).e("defaultGoogleSignInAccount") as String?
    if (!TextUtils.isEmpty(accountKey)) {
      val options = (delegate as ma1).e(ma1.f("googleSignInOptions", accountKey)) as String?
      if (options != null) {
        try {
          GoogleSignInOptions.b(options)
        } catch (e: JSONException) {
        }
      }
    }
  }

  constructor(stream: InputStream?, decodeOption: ij0?): this(19, null as Any?) {
    delegate = lz0(stream, decodeOption)
    (delegate as lz0).mark(5242880)
  }

  constructor(source: ve1): this(18, null as Any?) {
    // Copied, so later changes to source.f don't show through the read-only view.
    delegate = Collections.unmodifiableMap(HashMap(source.f as HashMap<Any?, Any?>))
  }

  constructor(text: EditText): this(14, z6(text, 19)) {
  }

  /**
   * No core threads and a direct hand-off queue: each task without an idle thread starts a new
   * one. Idle threads end after 60 seconds.
   */
  constructor(threadFactory: nq1): this(29, ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue(), threadFactory)) {
  }

  /**
   * tabLayout is the counter count, and all counters start at zero.
   */
  constructor(tabLayout: Int): this(22, ca1(IntArray(tabLayout))) {
  }

  companion object {
    val DATA_COLUMNS: Array<String> = arrayOf("_data")
    @JvmStatic
    var instance: DelegatingHelper? = null

    @JvmStatic
    @Synchronized
    fun getInstance(context: Context): DelegatingHelper {
      // The singleton keeps the application context rather than the caller's.
      val applicationContext = context.applicationContext
      synchronized(DelegatingHelper::class.java) {
        var instance = this.instance
        // Only the first call builds the instance; later calls ignore their context.
        if (instance == null) {
          instance = DelegatingHelper(applicationContext)
          this.instance = instance
        }

        return instance
      }
    }
  }
}
