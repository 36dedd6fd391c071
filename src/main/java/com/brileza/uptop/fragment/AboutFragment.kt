/*
 * Shows the about screen: once the layout is inflated, onViewCreated binds three text views,
 * underlines the feedback label and makes it open an email draft, and fills the version labels by
 * appending fixed values to string resources. newInstance returns a new fragment with no
 * arguments.
 */
package com.brileza.uptop.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.brileza.uptop.R

class AboutFragment : Fragment(){

    /**
     * These are set only in onViewCreated, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sendFeedback : TextView
    private lateinit var versionName : TextView
    private lateinit var versionCode : TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.activity_about, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        sendFeedback = view.findViewById(R.id.send_feedback)
        versionName = view.findViewById(R.id.version_name)
        versionCode = view.findViewById(R.id.version_code)

        val spannable = SpannableString(getString(R.string.send_feedback))
        // The span runs from 0 to the string's length, so the whole label is underlined. Text
        // inserted at either edge later would not be underlined.
        spannable.setSpan(UnderlineSpan(), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sendFeedback.setText(spannable)
        sendFeedback.setOnClickListener{
            composeEmail()
        }

        val name = getString(R.string.version_name) + "6.02"
        versionName.setText(name)
        val code = getString(R.string.version_code) + "51"
        versionCode.setText(code)
    }

    companion object{

        fun newInstance(): AboutFragment{
            return AboutFragment()
        }
    }

    fun composeEmail() {

        val addresses = arrayOf("feedback@mail.example")
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:") // only email apps should handle this
            putExtra(Intent.EXTRA_EMAIL, addresses)
            putExtra(Intent.EXTRA_SUBJECT, "Feedback for app")
        }
        // The intent starts only when some activity can resolve it, which avoids
        // ActivityNotFoundException on a device without a mail app. In that case the click does
        // nothing.
        if(intent.resolveActivity(context?.packageManager!!) != null){
            startActivity(intent)
        }
    }
}
