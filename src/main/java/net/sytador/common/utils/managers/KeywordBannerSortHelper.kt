package net.sytador.common.utils.managers

import android.content.Context

import net.sytador.common.jsonentity.PremiumSearchBoxKeyword

/**
 * 프리미엄 검색 키워드 배너 정렬: BannerSortHelper 와 같은 기준 (배송국가, 사이트, 언어, 성별)
 */
class KeywordBannerSortHelper(con: Context, dataList: ArrayList<PremiumSearchBoxKeyword>?) :
    BannerSortHelper<PremiumSearchBoxKeyword>(con, dataList)
