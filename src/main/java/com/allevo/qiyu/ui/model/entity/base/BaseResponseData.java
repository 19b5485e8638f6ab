/*
 * Base class for response objects: a status code and message, the request address, an optional
 * score and XP change object, and a copy of the raw response text. It does not implement
 * Serializable, so serializable subclasses such as UserFeedResponse write only their own fields.
 * On deserialization Java runs this class's no-argument constructor, and these fields come back at
 * their defaults.
 */
package com.allevo.qiyu.ui.model.entity.base;

/**
 * 所有协议返回数据的基类，retCode/retMsg/reqUrl/scoreXpObj 为服务端公共字段
 */
public class BaseResponseData {

	/** 状态字，0为成功 */
	private int retCode;
	/** 状态描述 */
	private String retMsg;
	/** 请求的地址 */
	private String reqUrl;
	/** 积分经验变化信息 */
	private ScoreXpMsg scoreXpObj;
	/** 原始返回数据 */
	private String originalData;

	/**
	 * Also the constructor that Java serialization calls for serializable subclasses. It leaves
	 * retCode at 0, which the field comment defines as success, so an object built this way looks
	 * successful until setRetCode is called.
	 */
	public BaseResponseData() {
	}

	/**
	 * Sets only the code and message; reqUrl, scoreXpObj and originalData stay null.
	 */
	public BaseResponseData(int retCode, String retMsg) {
		this.retCode = retCode;
		this.retMsg = retMsg;
	}

	public int getRetCode() {
		return retCode;
	}

	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}

	public String getRetMsg() {
		return retMsg;
	}

	public void setRetMsg(String retMsg) {
		this.retMsg = retMsg;
	}

	public String getReqUrl() {
		return reqUrl;
	}

	public void setReqUrl(String reqUrl) {
		this.reqUrl = reqUrl;
	}

	public ScoreXpMsg getScoreXpObj() {
		return scoreXpObj;
	}

	public void setScoreXpObj(ScoreXpMsg scoreXpObj) {
		this.scoreXpObj = scoreXpObj;
	}

	public String getOriginalData() {
		return originalData;
	}

	/**
	 * originalData is stored as given, and nothing here keeps it in step with the parsed fields.
	 */
	public void setOriginalData(String originalData) {
		this.originalData = originalData;
	}

	/**
	 * 积分经验变化信息
	 */
	public static class ScoreXpMsg {
		/** 升级提示 */
		private String upgradeMsg;
		/** 积分经验提示 */
		private String scoreXpMsg;
		/** 本次增加的经验 */
		private int addXp;
		/**
		 * gradeNowMinXP, gradeToNextXP and gradeNextMinXP are stored independently. No method
		 * computes one from the others or checks that xp lies between the current and next
		 * minimums.
		 */
		private int gradeNowMinXP;
		private int gradeToNextXP;
		private int gradeNextMinXP;
		/**
		 * score and xp are separate running totals, while addXp above is only the change carried
		 * in this response.
		 */
		private int score;
		private int grade;
		private int xp;
		/**
		 * label is a free String with no meaning defined here.
		 */
		private String label;

		public String getUpgradeMsg() {
			return upgradeMsg;
		}

		public void setUpgradeMsg(String upgradeMsg) {
			this.upgradeMsg = upgradeMsg;
		}

		public String getScoreXpMsg() {
			return scoreXpMsg;
		}

		public void setScoreXpMsg(String scoreXpMsg) {
			this.scoreXpMsg = scoreXpMsg;
		}

		public int getAddXp() {
			return addXp;
		}

		public void setAddXp(int addXp) {
			this.addXp = addXp;
		}

		public int getGradeNowMinXP() {
			return gradeNowMinXP;
		}

		public void setGradeNowMinXP(int gradeNowMinXP) {
			this.gradeNowMinXP = gradeNowMinXP;
		}

		public int getGradeToNextXP() {
			return gradeToNextXP;
		}

		public void setGradeToNextXP(int gradeToNextXP) {
			this.gradeToNextXP = gradeToNextXP;
		}

		public int getGradeNextMinXP() {
			return gradeNextMinXP;
		}

		public void setGradeNextMinXP(int gradeNextMinXP) {
			this.gradeNextMinXP = gradeNextMinXP;
		}

		public int getScore() {
			return score;
		}

		public void setScore(int score) {
			this.score = score;
		}

		public int getGrade() {
			return grade;
		}

		public void setGrade(int grade) {
			this.grade = grade;
		}

		public int getXp() {
			return xp;
		}

		public void setXp(int xp) {
			this.xp = xp;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}
	}
}
