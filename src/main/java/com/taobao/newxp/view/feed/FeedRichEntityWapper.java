/*
 * Wraps an entity and its promoters for feed display. It derives the display style from
 * displayType and resType, and for NEW_STYLE it parses displayType as an integer template number,
 * which stays 0 when the text is not numeric. Promoters are split into TLPromoter extras and main
 * ones, and a null list leaves both lists empty.
 */
package com.taobao.newxp.view.feed;

import com.taobao.newxp.Promoter;
import com.taobao.newxp.TLPromoter;
import com.taobao.newxp.net.MMEntity;
import com.taobao.newxp.net.RichEntityWapper;

import java.util.ArrayList;
import java.util.List;

public class FeedRichEntityWapper extends RichEntityWapper {
	public final Feed.STYLE style;
	int template = 0;
	public final List<Promoter> mainPromoters;
	public final List<Promoter> extraPromoters;
	int type = -1;
	public FeedRichEntityWapper(MMEntity mmEntity, List<Promoter> promoters) {
		super(mmEntity, promoters);
		style = FeedViewFactory.adapterStyle(mmEntity.displayType, mmEntity.resType);
		if(style == Feed.STYLE.NEW_STYLE) {
			try {
				template = Integer.parseInt(mmEntity.displayType);
			}catch(NumberFormatException e) {
			}
		}
		mainPromoters = new ArrayList<Promoter>();
		type =  mmEntity.datatype;
		extraPromoters = new ArrayList<Promoter>();
		if(promoters != null) {
			for(Promoter p : promoters) {
				if(p instanceof TLPromoter) {
					extraPromoters.add(p);
				} else {
					mainPromoters.add(p);
				}
			}
			
		}
	}
}
