/*
 * Turns markup and digit runs into spans on a copy of the input text. recognizeHyperlink replaces
 * each <a ...>text</a> tag with its inner text and puts a TextURLSpan on it, which opens the href
 * through an ACTION_VIEW intent when clicked. getherHyperLink puts a NumberSpan, which does
 * nothing on click and draws nothing, on each run of 5 to 16 digits.
 */
package com.common.emoticon;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.common.system.MainApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  用于给文本加上超链 
 */
public class HyperLinkUtils {
	/**
	 *  自行设定正则进行超链接 
	 */
	public  CharSequence recognizeHyperlink(CharSequence text) {

	    SpannableStringBuilder ssb = new SpannableStringBuilder(text);
	    String pattnstr = "<a.*?/a>";
	    Pattern pattn = Pattern.compile(pattnstr);
	    Matcher mark = pattn.matcher(ssb);

	    int start = 0;
	    int end = 0;
	    // Search resumes after the inserted link text, so text that has just been replaced is not
	    // scanned again.
	    while (mark.find(start)) {
	        Matcher brefore = Pattern.compile(">.*?</a>").matcher(mark.group());
	        String LinkText = null;
	        while (brefore.find()) {
	            // If more than one match is found, the last one wins. For example, <a
	            // href='u'>Go</a> gives "Go".
	            LinkText = brefore.group().replaceAll(">|</a>", "");
	        }
	        Matcher hrefurl = Pattern.compile("href=.*?>").matcher(mark.group());
	        String LinkURL = null;
	        while (hrefurl.find()) {
	            // Strips href= and any quote before the first >, so href="u"> becomes u.
	            LinkURL = hrefurl.group().replaceAll("href=[\"']?|[\"']?>", "");
	        }
	        if (null != LinkText && null != LinkURL) {

	            ssb.replace(mark.start(), mark.end(), LinkText);
	            ssb.setSpan(new TextURLSpan(LinkURL), mark.start(), mark.start() + LinkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	            end = mark.start() + LinkText.length();
	            start = end;
	            // The builder's length changed, so a new matcher is built over the edited text.
	            mark = pattn.matcher(ssb);
	            mark.reset();
	        } else {
	            // skip a malformed link so the same match is not found again
	            start = mark.end();
	        }

	    }
	    
		return ssb;
	}

    public static class TextURLSpan extends ClickableSpan {
        String text;

        public TextURLSpan(String Text) {
            this.text = Text;
        }

        @Override
        public void onClick(View widget) {
            try {
                Context ctx = MainApplication.getContext();
                Uri uri = Uri.parse(text);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Needed because the start comes from the application context, not from an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            } catch (Throwable t) {

            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Sets only the colour, so the underline that ClickableSpan draws by default is not
            // applied.
            ds.setColor(ds.linkColor);
        }
    }
    
    
    /**
     * Holds the digits as a URL, but its no-op overrides keep the text looking and acting like
     * plain text.
     */
    private static class NumberSpan extends URLSpan {


        public NumberSpan(String text) {
			super(text);
		}

		@Override
        public void onClick(View widget) {
            return;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
        	return;
        }
    }
	/** 
	 * 生成指定超链接 
	 *
	 * @param src 
	 *            数据源 
	 * @return 生成超链接的SpannableString 
	 */
	public final static CharSequence getherHyperLink(final CharSequence src) {
		int start = -1;
		int end = -1;
		String subStr = null;
		// 查找5位以上的数字串, 赋值给SpannableString
		SpannableString ss = new SpannableString(src);
		Pattern phonePattern = Pattern.compile("\\d{5,}");
		Matcher phoneMatcher = phonePattern.matcher(src);
		// 数字串所在起始地址及结束地址, 最长16位
		while (phoneMatcher.find()) {
			start = phoneMatcher.start();
			end = phoneMatcher.end();
			// \d{5,} is greedy, so a 17-digit run is one match and gets no span at all rather than
			// being cut to 16.
			if(end - start <= 16){
				subStr = src.toString().substring(start, end);
				ss.setSpan(new NumberSpan(subStr), start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return ss;
	}
}
