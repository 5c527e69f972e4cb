package com.prilelor.gameSdk.bean;

/** 角色信息 */
public class RoleParam {
}
