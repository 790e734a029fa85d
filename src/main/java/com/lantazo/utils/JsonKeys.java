/*
 * Holds the JSON key strings, plus a few int codes and list positions, that the app uses to read
 * and build server messages, so callers such as ResponseParser refer to a field by a shared name
 * instead of a literal. Every member is public static but not final, so any code can reassign one
 * and every later reader sees the new value. Many wire strings appear under several names. The
 * upper-case block near the end mostly copies lower-case keys; those copies take the value their
 * source holds when the class is initialized and do not follow later reassignment.
 */
package com.lantazo.utils;

/**
 * Keys used in JSON messages exchanged with the server.
 */
public class JsonKeys {
    /**
     * coinAmount, coinAmountKey and PARAM_COIN_AMOUNT all hold "coinAmount"; they are separate
     * fields, so reassigning one leaves the others unchanged.
     */
    public static String coinAmount = "coinAmount";
    public static String cashAmnt = "cashAmnt";
    public static String account = "ac";
    public static String name = "nm";
    public static String time = "tm";
    public static String tName = "tN";
    public static String cnCnvMinV = "cnCnvMinV";
    public static String coinBonusType = "cnBnType";
    public static String contactIds = "contactIds";
    public static String lot = "lot";
    public static String pStatus = "pSts";
    public static String accountId = "acId";
    /**
     * chargeRp ("chRP") and chargeRate ("chRp") differ only in letter case; JSON object keys are
     * case-sensitive, so they address two different fields.
     */
    public static String chargeRp = "chRP";
    public static String paymentMethodTypeId = "paymentMethodTypeId";
    public static String userTableId = "uId";
    public static String infoOn = "infOn";
    public static String scale = "scl";
    public static String mediaType = "mt";
    public static String cashList = "cashLst";
    public static String externalProductId = "externalProductId";
    /**
     * fullName and firstName both hold "fn"; ResponseParser checks whether this key is present to
     * decide which page layout it is reading.
     */
    public static String fullName = "fn";
    public static String callTime = "calT";
    public static String newsFeedList = "newsFeedList";
    public static String transaction = "tr";
    public static String balanceCode = "blnc";
    public static String paymentMethodTypeName = "paymentMethodTypeName";
    public static String requestId = "rid";
    public static String callID = "callID";
    /**
     * imageUrl and iconUrl share "iurl", so one JSON object cannot carry both as separate entries.
     */
    public static String imageUrl = "iurl";
    public static String rewardType = "rewardType";
    /**
     * balance, balanceValue and PARAM_BALANCE all hold "balance", and BALANCE copies this field.
     */
    public static String balance = "balance";
    public static String receipt = "recipt";
    public static String group = "gr";
    public static String balanceAmount = "blc";
    public static String imageId = "imgId";
    /**
     * Not initialized, so it takes the int default 0, which with kindOne through kindFour gives
     * the codes 0 to 4.
     */
    public static int kindNone;
    /**
     * cashOutLimit and cashOutLimitValue are both "cashOutLimit".
     */
    public static String cashOutLimit = "cashOutLimit";
    public static String userId = "userId";
    public static String country = "cnty";
    public static String profileImage = "prIm";
    public static String imageWidth = "iw";
    public static int kindOne = 1;
    public static String maxCashOutLimit = "maxCashOutLimit";
    public static String freeCoinQuantity = "freeCoinQuantity";
    public static String mobilePhone = "mbl";
    public static String issa = "issa";
    public static String imageHeight = "ih";
    public static int kindTwo = 2;
    public static String minCashOutLimit = "minCashOutLimit";
    public static String networkId = "networkId";
    public static String psnc = "psnc";
    public static String coverImage = "cIm";
    public static String albumName = "albn";
    public static int kindThree = 3;
    public static String currencyType = "currency";
    public static String coinBundleId = "coinBundleId";
    public static String wallImage = "wim";
    public static String reason = "re";
    public static String iconUrl = "iurl";
    public static int kindFour = 4;
    public static String lockedBalance = "lockedBalance";
    public static String isApplicableForFirstTime = "isApplicableForFirstTime";
    public static String friendStatus = "frnS";
    public static String sequence = "seq";
    public static String albumList = "albumList";
    public static String latitude = "lat";
    public static String maturedBalance = "maturedBalance";
    public static String customMessage = "customMessage";
    public static String success = "sucs";
    /**
     * ResponseParser.getDefaultServiceObject reads this key with optBoolean to pick a service's
     * default page; a missing key counts as false.
     */
    public static String isDefault = "isDflt";
    public static String albumCollection = "albLst";
    public static String longitude = "lng";
    public static String numberType = "numTyp";
    public static String bundleTypeName = "bundleTypeName";
    public static String refCount = "refCount";
    public static String balanceValue = "balance";
    public static String mediaAlbumList = "mediaAlbumList";
    public static String coinId = "coinId";
    public static String bundleTypeId = "bundleTypeId";
    public static String awardedQuantity = "awardedQuantity";
    public static String message = "msg";
    public static String imageList = "imageList";
    public static String coinName = "coinName";
    public static String chatUser = "chtUsr";
    public static String userDetails = "userDetails";
    public static String currentBalance = "curBlnc";
    public static String caption = "cptn";
    public static String cashOutLimitValue = "cashOutLimit";
    public static String paymentGatewayType = "pmntGtwyType";
    public static String workList = "workList";
    public static String coinBuy = "cnBuy";
    public static String status = "sts";
    public static String coinBonusId = "cnBnId";
    public static String friends = "frnds";
    public static String educationList = "educationList";
    public static String coinCashout = "cnCshout";
    public static String isStatus = "ists";
    public static String giftCoinConversionBundles = "giftCoinConversionBundles";
    public static String totalFriends = "ttlFrnds";
    public static String skillList = "skillList";
    public static String coinExchange = "cnExcnge";
    public static String type = "type";
    /**
     * id, idValue and identifier all hold "id".
     */
    public static String id = "id";
    public static String channelList = "chnlList";
    public static String action = "actn";
    public static String coinTransfer = "cnTrnsfr";
    /**
     * "nc" is also the value of TOTAL_COMMENT and totalComment; likewise notifyList and
     * notifyStatus share "nl" and "ns" with the like and share totals.
     */
    public static String notifyCount = "nc";
    public static String conversionRate = "conversionRate";
    public static String channelId = "chnlId";
    public static String packageId = "pckId";
    public static String coinNameShort = "cnm";
    public static String notifyList = "nl";
    public static String active = "active";
    /**
     * title shares "ttl" with timeToLive.
     */
    public static String title = "ttl";
    public static String coinList = "cnLst";
    public static String position = "pstn";
    public static String notifyStatus = "ns";
    public static String transactions = "trns";
    /**
     * profileImageKey repeats profileImage's "prIm"; ResponseParser reads a page's image path
     * through profileImage.
     */
    public static String profileImageKey = "prIm";
    public static String coinNumber = "cnn";
    public static String contentType = "ct";
    public static String timeline = "tl";
    public static String isGift = "isGift";
    public static String totalChannels = "ttlChnl";
    public static String coinValue = "cnv";
    public static String desc = "desc";
    /**
     * itemLink, itemList, I_LIKE and iLike all resolve to "il".
     */
    public static String itemLink = "il";
    public static String rate = "rt";
    public static String reasons = "rsns";
    public static String firstName = "fn";
    /**
     * fileType shares "ft" with FROM_TIME.
     */
    public static String fileType = "ft";
    /**
     * iconCode shares "ic" with I_COMMENT and iComment.
     */
    public static String iconCode = "ic";
    public static String logId = "logId";
    public static String idValue = "id";
    public static String switchIp = "swIp";
    public static String content = "cntn";
    /**
     * isFlag shares "is" with I_SHARE and iShare.
     */
    public static String isFlag = "is";
    public static String toOrFrom = "toOrFrom";
    public static String descriptionShort = "desc";
    public static String switchPort = "swPr";
    public static String degree = "dgr";
    /**
     * issueFlag, issueDate and issuedAt all hold "iss".
     */
    public static String issueFlag = "iss";
    public static String report = "rpt";
    public static String mobileAccount = "mbAccount";
    public static String spRoom = "spRoom";
    public static String senderId = "sId";
    public static String guaranteed = "grtd";
    public static String itemList = "il";
    public static String messageBody = "msg";
    public static String mobileVendor = "mbVendor";
    public static String cashAmount = "cashAmount";
    public static String offerType = "ofrTyp";
    /**
     * affiliate shares "af" with ATTENDED_FOR.
     */
    public static String affiliate = "af";
    public static String comments = "comments";
    public static String information = "info";
    public static String countryIso = "cntrIso";
    public static String coinAmountKey = "coinAmount";
    public static String memberType = "mmbrTyp";
    /**
     * scale, scaleFactor, scaleLevel and SCHOOL all hold "scl".
     */
    public static String scaleFactor = "scl";
    public static String commentId = "cmnId";
    public static String promoValue = "pmv";
    public static String investmentList = "invstmntLst";
    public static String currencyShort = "curnIso";
    public static String handlerName = "handlerName";
    public static String skills = "skl";
    public static String comment = "cmn";
    public static String groupId = "groupId";
    public static String units = "units";
    public static String currencyIso = "currencyIso";
    public static String coverImageX = "cimX";
    public static String skill = "skill";
    public static String likes = "likes";
    public static String shortDesc = "shortDesc";
    public static String transactionDetails = "trnsDtls";
    public static String nCategoryList = "nCatList";
    public static String coverImageY = "cimY";
    /**
     * totalTime shares "tt" with TO_TIME.
     */
    public static String totalTime = "tt";
    public static String newsFeedId = "nfId";
    public static String isEmailMandatory = "isEmailMandatory";
    public static String eventType = "eTyp";
    public static String categoryName = "catName";
    /**
     * imageWide and imageHigh repeat the "iw" and "ih" values of imageWidth and imageHeight.
     */
    public static String imageWide = "iw";
    public static String issueDate = "iss";
    public static String listType = "lType";
    public static String sortOrder = "sortOrder";
    public static String giftSaleDetail = "giftSaleDetail";
    /**
     * typeValue repeats "type", the key ResponseParser reads with optInt for a page's profile
     * type.
     */
    public static String typeValue = "type";
    public static String imageHigh = "ih";
    public static String groupName = "gNm";
    public static String startTime = "stTm";
    public static String order = "order";
    public static String productId = "productId";
    public static String subscription = "subsc";
    public static String work = "wrk";
    public static String groupKey = "grpId";
    public static String postTime = "pstTm";
    public static String interval = "intrvl";
    public static String price = "prc";
    public static String subscribeIds = "npSubIds";
    public static String education = "edu";
    public static String sAd = "sAd";
    public static String endTime = "endTm";
    public static String myCoin = "myCoin";
    public static String remark = "rmk";
    public static String unsubscribeIds = "npUnSubIds";
    public static String chatIp = "chIp";
    public static String inOH = "inOH";
    public static String crt = "crt";
    public static String giftCoin = "giftCoin";
    public static String investmentUnits = "invstmntUnts";
    public static String subscriptionType = "subscType";
    public static String chargeRate = "chRp";
    public static String birthday = "bDay";
    public static String cutoff = "cut";
    public static String totalCoin = "totalCoin";
    public static String exchangeRate = "exchangeRate";
    public static String hidden = "hid";
    public static String userPassword = "usrPw";
    public static String schPm = "schPm";
    public static String groupMute = "gpmut";
    public static String goldCoin = "goldCoin";
    public static String coinIdShort = "cnId";
    public static String notificationIdList = "ntIDLst";
    public static String date = "dt";
    public static String subCategory = "scat";
    public static String tag = "tg";
    public static String transferCharge = "transferCharge";
    public static String currencyIsoShort = "currencyISOCode";
    public static String appVersion = "avsrn";
    public static String p2p = "p2p";
    public static String admin = "admin";
    public static String tid = "tid";
    public static String maxTransferCoinAmount = "mxTrnfrCnAmnt";
    public static String referenceList = "reflist";
    public static String suggestionText = "sugt";
    public static String pen = "pen";
    public static String emailPrivacy = "ePr";
    /**
     * state, SCROLL_TYPE and startLimit all hold "st".
     */
    public static String state = "st";
    public static String rule = "rule";
    public static String referrerId = "rfrrId";
    public static String fm = "fm";
    public static String version = "vsn";
    public static String mobilePhonePrivacy = "mblPhPr";
    public static String statusLength = "stsLen";
    public static String rulesList = "rulesList";
    public static String refId = "refId";
    /**
     * suggestion and suggestionItem both hold "sgstn"; suggestionText uses a different key.
     */
    public static String suggestion = "sgstn";
    public static String oldPassword = "oPw";
    public static String profileImagePrivacy = "prImPr";
    public static String nextIndex = "nxtIndx";
    public static String ruleItemId = "ruleItemId";
    /**
     * referWay and referralWay both hold "rfrWy".
     */
    public static String referWay = "rfrWy";
    public static String hashtagName = "htn";
    public static String newPassword = "nPw";
    public static String birthdayPrivacy = "bdPr";
    public static String serverMap = "srvrMp";
    public static String ruleName = "ruleName";
    public static String googlePlayInstallReferrer = "gPlayInsRef";
    public static String skipKey = "sk";
    public static String numOfHiddenAlbumPermitted = "nOfHd";
    public static String coverImagePrivacy = "cImPr";
    public static String serverIp = "srvrIP";
    public static String description = "description";
    public static String accepted = "accepted";
    public static String scaleLevel = "scl";
    public static String mobileDc = "mblDc";
    public static String versionMessage = "vsnMsg";
    public static String serverPort = "srvrPrt";
    public static String ruleType = "ruleType";
    public static String addTime = "addTime";
    public static String mediaDc = "mdc";
    public static String phoneNumber = "phnNo";
    public static String downloadMandatory = "dwnMnd";
    public static String originIp = "oIP";
    public static String coinQuantity = "coinQuantity";
    public static String myReferralStatus = "myRefSts";
    public static String hashtagList = "htgList";
    public static String device = "dvc";
    public static String mc = "mc";
    public static String originPort = "oPrt";
    public static String cashQuantity = "cashQuantity";
    public static String addPermitted = "addPrmtd";
    /**
     * countryCode shares "cc" with CURRENT_CITY.
     */
    public static String countryCode = "cc";
    public static String deviceCode = "dvcc";
    public static String groupMembers = "groupMembers";
    public static String ids = "ids";
    public static String cashInfo = "cashInfo";
    public static String coinRebateId = "cnReBnId";
    public static String commentContentId = "cmntcntntId";
    public static String fundId = "fndId";
    public static String removedMembers = "removedMembers";
    /**
     * ResponseParser.parseCallRateDTO reads each tariff id through this name.
     */
    public static String identifier = "id";
    /**
     * ResponseParser copies this key from the sign-up bonus response into the stored bonus data
     * when pt is 1; TRANSACTION_ID copies it.
     */
    public static String tranId = "tranId";
    public static String nocn = "nocn";
    public static String locationCode = "lc";
    public static String futIds = "futIds";
    public static String contactList = "contactList";
    public static String notificationType = "nt";

    // Upper-case and further names that callers use; several are aliases of the keys above.
    public static String ACTION = action;
    /**
     * Each alias below that names another field copies that field's value once, at class
     * initialization. Java runs static initializers in text order, and the compiler rejects a
     * simple-name reference to a field declared further down, so these aliases must stay below the
     * fields they copy.
     */
    public static String ADMIN = admin;
    public static String ARRAY_VALUES = "values";
    public static String ATTENDED_FOR = "af";
    public static String BALANCE = balance;
    public static String BALANCE_AMOUNT = balanceAmount;
    public static String BALANCE_CODE = balanceCode;
    public static String BIRTHDAY = birthday;
    public static String BIRTHDAY_PRIVACY = birthdayPrivacy;
    /**
     * The five *_PRIVACY_INDEX values 0 to 4 match the array positions
     * ResponseParser.parseAndSaveUserPrivacy stores: 0 email, 1 mobile, 2 birthday, 3 profile
     * image, 4 cover image.
     */
    public static int BIRTHDAY_PRIVACY_INDEX = 2;
    public static String CALL_ID = callID;
    public static String CALL_TIME = callTime;
    public static String CASH_BALANCE = "cashBalance";
    public static String CASH_BALANCE_LIST = "cashBalanceList";
    public static String CASH_LIMIT = "cashLimit";
    public static String CHANGED_FIELDS = "chngFlds";
    public static String CHARGE_RATE = chargeRate;
    public static String CHAT_IP = chatIp;
    public static String CITY = "city";
    public static String COIN = "coin";
    /**
     * COMPANY_NAME shares "cnm" with coinNameShort.
     */
    public static String COMPANY_NAME = "cnm";
    public static String CONNECTION = "cnc";
    public static String CONTACT_IDS = contactIds;
    public static String CONTACT_LIST = contactList;
    public static String COUNTRY = country;
    public static String COUNT_MEMBERS = "mc";
    public static String COVER_IMAGE = coverImage;
    public static int COVER_IMAGE_PRIVACY_INDEX = 4;
    public static String COVER_IMAGE_X = coverImageX;
    public static String COVER_IMAGE_Y = coverImageY;
    public static String CURRENCY = currencyType;
    public static String CURRENCY_CODE = firstName;
    public static String CURRENT_CITY = "cc";
    public static String DATE = date;
    public static String DEGREE = degree;
    public static String DESCRIPTION = description;
    public static String DETAILS = "details";
    public static String DEVICE = device;
    public static String DEVICE_TYPE = "dvcType";
    public static String EDUCATION_LIST = educationList;
    public static int EMAIL_PRIVACY_INDEX = 0;
    public static String FIRST_NAME = firstName;
    public static String FRIEND_NAME = firstName;
    public static String FRIEND_STATUS = friendStatus;
    public static String FROM_TIME = "ft";
    public static String FULL_NAME = fullName;
    public static String GENDER = group;
    public static String GIFT_COIN = giftCoin;
    public static String GROUP = group;
    public static String GROUPR = group;
    public static String GROUP_ID = groupId;
    public static String GROUP_KEY = groupKey;
    public static String GROUP_MEMBERS = groupMembers;
    public static String GROUP_NAME = groupName;
    public static String ICON_CODE = iconCode;
    public static String IMAGE_URL = imageUrl;
    public static String INFORMATION = information;
    public static String IS_SUCCESS = success;
    /**
     * The I_* and TOTAL_* names have lower-case twins further down, such as iComment and
     * totalComment, holding identical literals.
     */
    public static String I_COMMENT = "ic";
    public static String I_LIKE = "il";
    public static String I_SHARE = "is";
    public static String LIST = "list";
    public static String LOCKED_BALANCE = lockedBalance;
    public static String MATURED_BALANCE = maturedBalance;
    public static String MESSAGE = message;
    public static String MIN_CASH_LIMIT = "minCashLimit";
    public static String MOBILE = mobilePhone;
    public static int MOBILE_PRIVACY_INDEX = 1;
    public static String NAME = name;
    public static String NEWSFEED_LIST = newsFeedList;
    public static String NEWS_FEED_LIST = newsFeedList;
    public static String NEW_PASSWORD = newPassword;
    public static String OLD_PASSWORD = oldPassword;
    public static String P2P = p2p;
    public static String PACKET_ID = packageId;
    /**
     * The PARAM_* keys are literals equal to balance, cashAmount, cashList, coinAmount, myCoin and
     * totalCoin, not references to those fields, so reassigning a source field does not change
     * them.
     */
    public static String PARAM_BALANCE = "balance";
    public static String PARAM_CASH_AMOUNT = "cashAmount";
    public static String PARAM_CASH_LIST = "cashLst";
    public static String PARAM_COIN_AMOUNT = "coinAmount";
    public static String PARAM_MY_COIN = "myCoin";
    public static String PARAM_TOTAL_COIN = "totalCoin";
    /**
     * PERSON_COUNT and personCount copy psnc, while presence holds the same literal as an
     * independent value.
     */
    public static String PERSON_COUNT = psnc;
    public static String POSITION = position;
    public static String PROFILE_DETAILS = "profileDetails";
    public static String PROFILE_IMAGE = profileImage;
    public static int PROFILE_IMAGE_PRIVACY_INDEX = 3;
    public static String REMOVED_MEMBERS = removedMembers;
    public static String REPORT = report;
    public static String SCHOOL = "scl";
    public static String SCROLL_TYPE = "st";
    /**
     * SEARCH_STRING and searchParam hold the same literal as schPm, but as independent copies.
     */
    public static String SEARCH_STRING = "schPm";
    public static String SEQUENCE = sequence;
    public static String SEQUENCE_TYPE = "seqType";
    public static String SESSION_ID = senderId;
    public static String SKILL = skill;
    public static String SKILL_LIST = skillList;
    public static String SKILL_NAME = "skln";
    public static String STATUS_TYPE = "sType";
    public static String SUCCESS = success;
    public static String SUCCESS_FLAG = success;
    public static String SUPER_ADMIN_UID = "sAd";
    public static String SWITCH_IP = switchIp;
    public static String SWITCH_PORT = switchPort;
    public static String TARIFFID = tid;
    public static String TIME = time;
    /**
     * TOTAL shares "tr" with transaction.
     */
    public static String TOTAL = "tr";
    public static String TOTAL_COIN = totalCoin;
    public static String TOTAL_COMMENT = "nc";
    public static String TOTAL_LIKES = "nl";
    public static String TOTAL_SHARES = "ns";
    public static String TOTAL_VIEWS = "nv";
    public static String TO_OR_FROM = toOrFrom;
    public static String TO_TIME = "tt";
    public static String TRANSACTION_ID = tranId;
    public static String TRANSACTION_TIME = "trnTm";
    public static String UNITS = units;
    public static String UNSEEN_COUNT = "uc";
    public static String UPDATED_FIELDS = "updtFlds";
    public static String UPDATED_TYPES = "updtTyps";
    public static String UPDATE_TIME = "ut";
    public static String USER_DETAILS = userDetails;
    public static String USER_ID = userId;
    public static String USER_IDENTITY = userTableId;
    public static String USER_UID = userTableId;
    public static String VALIDATE_CODE = "vc";
    public static String VERSION = version;
    public static String WALLET = "wallet";
    public static String WALLET_DATA_LIST = "walletDataList";
    public static String WALLET_DTO = "walletDto";
    public static String WALL_IMAGE = wallImage;
    public static String WITHDRAWAL_DETAILS = "withdrawalDetails";
    public static String WORK_LIST = workList;
    public static String albumNameKey = "albn";
    public static String avatarSerial = "avtrSrl";
    public static String channelProfileImage = "chnlPrIm";
    public static String coinBundleType = "coinBundleType";
    public static String coinKey = "coin";
    public static String createTime = "crtTm";
    public static String currency = currencyType;
    public static String currencyCode = firstName;
    public static String description2 = "desc2";
    public static String descriptionDetail = "descDtl";
    public static String fromUtId = "frmUtId";
    public static String iComment = "ic";
    public static String iLike = "il";
    public static String iShare = "is";
    public static String imStatus = "imSts";
    public static String issuedAt = "iss";
    public static String messageCount = "msgCnt";
    public static String mobile = mobilePhone;
    public static String mutualFriendCount = "nmf";
    public static String networkStatus = "nwSts";
    public static String numberOfCoins = "noc";
    public static String personCount = psnc;
    public static String presence = "psnc";
    public static String referralWay = "rfrWy";
    public static String searchParam = "schPm";
    public static String sponsoredAd = "sAd";
    public static String startLimit = "st";
    public static String suggestionItem = "sgstn";
    public static String timeToLive = "ttl";
    public static String totalComment = "nc";
    public static String totalLike = "nl";
    public static String totalShare = "ns";
    public static String totalView = "nv";
    public static String typeName = "typeName";
    public static String userHidden = "uh";
    /**
     * userUid, USER_UID and USER_IDENTITY all copy userTableId, so they resolve to "uId".
     */
    public static String userUid = userTableId;
}
