// Stand-in for the views the removed Kotlin Android Extensions plugin made for layout add_slot:
// each looks its view up by id on the activity.
package kotlinx.android.synthetic.main.add_slot

import android.app.Activity
import android.widget.Button
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.tortarex.partnerapp.R

val Activity.recycler_day: RecyclerView
    get() = findViewById<RecyclerView>(R.id.recycler_day)!!

val Activity.recycler_time: RecyclerView
    get() = findViewById<RecyclerView>(R.id.recycler_time)!!

val Activity.progress_bar: ProgressBar
    get() = findViewById<ProgressBar>(R.id.progress_bar)!!

val Activity.btn_add_slot: Button
    get() = findViewById<Button>(R.id.btn_add_slot)!!
