/*
 * Lists the printer protocol's command identifiers, each tied to a fixed integer code that
 * getState returns. The codes rise strictly in declaration order, so no two constants share a
 * code. The first block, from 0x0 to 0x85, holds READ entries plus download and delete, and the
 * WRITE entries begin at 0x86. Later entries mix reads, writes and other commands. The sequence
 * has holes at 0x4C, 0x57, 0x112–0x117, 0x130–0x136 and 0x13A–0x190. From 0x4D on, ordinal() no
 * longer equals the code; for example, NMK_READ_START2 has ordinal 0x4C but code 0x4D. Callers
 * that need the wire number must therefore use getState.
 */
package com.syvevel.blueth;

/*
 * NMK打印协议
 */

public enum PrinteProtocal
{
	/**
	 * 占位
	 */
	NMK_READ_NOTHING(0),
    /**
     * 启始1
     */
    NMK_READ_START1(0x1),
    /**
     * 分辨率
     */
    NMK_READ_DPI(0x2),
    /**
     * 版本
     */
    NMK_READ_VERSION(0x3),
    /**
     * 走纸数
     */
    NMK_READ_MILAGE(0x4),
    /**
     * 效验
     */
    NMK_READ_CHECKSUM(0x5),
    /**
     * 打印数
     */
    NMK_READ_OUT_SERIAL(0x6),
    /**
     * 速度
     */
    NMK_READ_SPEED(0x7),
    /**
     * 浓度
     */
    NMK_READ_DENSITY(0x8),
    /**
     * 浓度基准
     */
    NMK_READ_DENSITYBASE(0x9),
    /**
     * 幅宽
     */
    NMK_READ_PAPERWIDTH(0xA),
    /**
     * 幅长
     */
    NMK_READ_PAPERHEIGHT(0xB),
    /**
     * 传感器模式
     */
    NMK_READ_SENSORMODE(0xC),
    /**
     * 传感器级别
     */
    NMK_READ_GAPSIZE(0xD),
    /**
     * 检测基准
     */
    NMK_READ_GAPOFFSET(0xE),
    /**
     * 打印完后
     */
    NMK_READ_PRINTOUT(0xF),
    /**
     * 切断单
     */
    NMK_READ_CUTTERPIECE(0x10),
    /**
     * x参考点
     */
    NMK_READ_REFERENCEX(0x11),
    /**
     * y参考点
     */
    NMK_READ_REFERENCEY(0x12),
    /**
     * 纸方向
     */
    NMK_READ_DIRCTION(0x13),
    /**
     * 镜象
     */
    NMK_READ_MIRROR(0x14),
    /**
     * 偏移
     */
    NMK_READ_OFFSET(0x15),
    /**
     * 原偏移
     */
    NMK_READ_OFFSETBASE(0x16),
    /**
     * 头偏移
     */
    NMK_READ_SHIFT(0x17),
    /**
     * 原头偏移
     */
    NMK_READ_SHIFTBASE(0x18),
    /**
     * 色带
     */
    NMK_READ_RIBBON(0x19),
    /**
     * 国字符
     */
    NMK_READ_CODEPAGE(0x1A),
    /**
     * 国家
     */
    NMK_READ_COUNTRY(0x1B),
    /**
     * 打印头
     */
    NMK_READ_HEAD(0x1C),
    /**
     * GAP强度
     */
    NMK_READ_GAPINTEN(0x1D),
    /**
     * BLine强度
     */
    NMK_READ_BLINEINTEN(0x1E),
    /**
     * 链接强度
     */
    NMK_READ_CONINTEN(0x1F),
    /**
     * 波特率
     */
    NMK_READ_BAUDRATE(0x20),
    /**
     * 数据位
     */
    NMK_READ_DATABIT(0x21),
    /**
     * 校验位
     */
    NMK_READ_PARITY(0x22),
    /**
     * 停止位
     */
    NMK_READ_STOPBIT(0x23),
    /**
     * REPRINT
     */
    NMK_READ_REPRINT(0x24),
    /**
     * SHIFTX
     */
    NMK_READ_SHIFTX(0x25),
    /**
     * SHIFTXBASE
     */
    NMK_READ_SHIFTXBASE(0x26),
    /**
     * 版本
     */
    NMK_READ_EDITION(0x27),
    /**
     * ZDARKNESS
     */
    NMK_READ_ZDARKNESS(0x28),
    /**
     * ZSPEED
     */
    NMK_READ_ZSPEED(0x29),
    /**
     * ZPOSITION
     */
    NMK_READ_ZPOSITION(0x2A),
    /**
     * ZPRINTMODE
     */
    NMK_READ_ZPRINTMODE(0x2B),
    /**
     * ZLABELWIDTH
     */
    NMK_READ_ZLABELWIDTH(0x2C),
    /**
     * ZCONTROL
     */
    NMK_READ_ZCONTROL(0x2D),
    /**
     * ZFORMAT
     */
    NMK_READ_ZFORMAT(0x2E),
    /**
     * ZDELIMITER
     */
    NMK_READ_ZDELIMITER(0x2F),
    /**
     * ZFEEDPOWERUP
     */
    NMK_READ_ZFEEDPOWERUP(0x30),
    /**
     * ZFEEDHEADCLOSE
     */
    NMK_READ_ZFEEDHEADCLOSE(0x31),
    /**
     * ZLABELTOP
     */
    NMK_READ_ZLABELTOP(0x32),
    /**
     * ZLABELSHIFT
     */
    NMK_READ_ZLABELSHIFT(0x33),
    /**
     * DHEAT
     */
    NMK_READ_DHEAT(0x34),
    /**
     * DSPEED
     */
    NMK_READ_DSPEED(0x35),
    /**
     * DLABELWIDTH
     */
    NMK_READ_DLABELWIDTH(0x36),
    /**
     * DPRESENTSENSOR
     */
    NMK_READ_DPRESENTSENSOR(0x37),
    /**
     * DCUTTEREQUIPPED
     */
    NMK_READ_DCUTTEREQUIPPED(0x38),
    /**
     * DCONTROLCODES
     */
    NMK_READ_DCONTROLCODES(0x39),
    /**
     * DCOLUMNOFFSET
     */
    NMK_READ_DCOLUMNOFFSET(0x3A),
    /**
     * DROWOFFSET
     */
    NMK_READ_DROWOFFSET(0x3B),
    /**
     * CUTCOUNTER
     */
    NMK_READ_CUTCOUNTER(0x3C),
    /**
     * MAXLENGTH
     */
    NMK_READ_MAXLENGTH(0x3D),
    /**
     * 重置走纸数
     */
    NMK_READ_RESETMILAGE(0x3E),
    /**
     * 重置切断数
     */
    NMK_READ_RESETCUTCOUNTER(0x3F),
    /**
     * RIBBONSENSOR
     */
    NMK_READ_RIBBONSENSOR(0x40),
    /**
     * 色带编码器
     */
    NMK_READ_RIBBONENCODER(0x41),
    /**
     * 自动阀值
     */
    NMK_READ_AUTOTHRESHOLD(0x42),
    /**
     * 蓝牙模块
     */
    NMK_READ_ISBT(0x43),
    /**
     * 蓝牙密码
     */
    NMK_READ_BTPINCODE(0x44),
    /**
     * 蓝牙名
     */
    NMK_READ_BTNAME(0x45),
    /**
     * 有WIFI模块
     */
    NMK_READ_ISWIFI(0x46),
    /**
     * WIFI加密方式
     */
    NMK_READ_WIFIWPA(0x47),
    /**
     * WEP
     */
    NMK_READ_WIFIWEP(0x48),
    /**
     * IP
     */
    NMK_READ_WIFIIP(0x49),
    /**
     * MASK
     */
    NMK_READ_WIFIMASK(0x4A),
    /**
     * GATEWAY
     */
    NMK_READ_WIFIGATEWAY(0x4B),
    /**
     * 第二起始1
     */
    NMK_READ_START2(0x4D),
    /**
     * 物理空间
     */
    NMK_READ_DPHYSPACE(0x4E),
    /**
     * 剩余空间
     */
    NMK_READ_DFREESPACE(0x4F),
    /**
     * D文件列表
     */
    NMK_READ_DFILELIST(0x50),
    /**
     * 字库物理空间
     */
    NMK_READ_FPHYSPACE(0x51),
    /**
     * 字库剩余空间
     */
    NMK_READ_FFREESPACE(0x52),
    /**
     * 字库文件列表
     */
    NMK_READ_FFILELIST(0x53),
    /**
     * C空间
     */
    NMK_READ_CPHYSPACE(0x54),
    /**
     * C剩余空间
     */
    NMK_READ_CFREESPACE(0x55),
    /**
     * C文件列表
     */
    NMK_READ_CFILELIST(0x56),
    /**
     * 第三起始1
     */
    NMK_READ_START3(0x58),
    /**
     * IP
     */
    NMK_READ_IP(0x59),
    /**
     * 掩码
     */
    NMK_READ_NETMASK(0x5A),
    /**
     * 网关
     */
    NMK_READ_GATEWAY(0x5B),
    /**
     * 端口
     */
    NMK_READ_PORT(0x5C),
    /**
     * SSID
     */
    NMK_READ_WIFISSID(0x5D),
    /**
     * WIFI密钥
     */
    NMK_READ_WIFIKEY(0x5E),
    /**
     * 第四起始1
     */
    NMK_READ_START4(0x5F),
    /**
     * 蓝牙名
     */
    NMK_READ_BLUETOOTHNAME(0x60),
    /**
     * 蓝牙密钥
     */
    NMK_READ_BTKEY(0x61),
    /**
     * 串口
     */
    NMK_READ_SERIALPORT(0x62),
    /**
     * 下载
     */
    NMK_READ_DOWNLOAD(0x63),
    /**
     * 打印
     */
    NMK_READ_TYPE_MAX(0x64),
    /**
     * 结束
     */
    NMK_READ_FINISH(0x65),
    /**
     * 设置GAP
     */
    NMK_READ_SETGAP(0x66),
    /**
     * 设置BLINE
     */
    NMK_READ_SETBLINE(0x67),
    /**
     * 设置牙
     */
    NMK_READ_SETPEAR(0x68),
    /**
     * 设置齿
     */
    NMK_READ_SETTEEL(0x69),
    /**
     * 设置切断
     */
    NMK_READ_SETCUTTER(0x6A),
    /**
     * 设置参考点
     */
    NMK_READ_SETREFERENCE(0x6B),
    /**
     * 设置方向
     */
    NMK_READ_SETDIRECTION(0x6C),
    /**
     * 设置偏移
     */
    NMK_READ_SETOFFSET(0x6D),
    /**
     * 设置头偏移
     */
    NMK_READ_SETSHIFT(0x6E),
    /**
     * 设置色带传感器
     */
    NMK_READ_SETRIBBONSENSOR(0x6F),
    /**
     * 设置色带
     */
    NMK_READ_SETRIBBON(0x70),
    /**
     * 设置色带编码器
     */
    NMK_READ_SETENCODER(0x71),
    /**
     * 设置国字符
     */
    NMK_READ_SETCODEPAGE(0x72),
    /**
     * 设置国家
     */
    NMK_READ_SETCOUNTRY(0x73),
    /**
     * 设置打印头
     */
    NMK_READ_SETPRINTERHEAD(0x74),
    /**
     * 设置重复
     */
    NMK_READ_SETREPRINT(0x75),
    /**
     * 最大长度
     */
    NMK_READ_SETMAXLENGTH(0x76),
    /**
     * 反射式
     */
    NMK_READ_REFLEX(0x77),
    /**
     * 透射式
     */
    NMK_READ_THROUGH(0x78),
    /**
     * 色带端部
     */
    NMK_READ_RIBBONEND(0x79),
    /**
     * 自动调整传感器强度
     */
    NMK_READ_SENSORAUTO(0x7A),
    /**
     * 重启
     */
    NMK_READ_RESET(0x7B),
    /**
     * 先关后开
     */
    NMK_READ_KILL(0x7C),
    /**
     * 设置RTC
     */
    NMK_READ_SETRTC(0x7D),
    /**
     * 读取RTC
     */
    NMK_READ_READRTC(0x7E),
    /**
     * 晃动打印机
     */
    NMK_READ_SHAKE(0x7F),
    /**
     * 读取固件版本
     */
    NMK_READ_FIRMWARE(0x80),
    /**
     * 开机画面
     */
    NMK_READ_STARTUP(0x81),
    /**
     * 硬件序列号
     */
    NMK_READ_SERIALNUM(0x82),
    /**
     * 硬件错误状态
     */
    NMK_READ_ERRSTATUS(0x83),

    /**
     * 下载
     */
    NMK_DOWNLOAD(0x84),
    /**
     * 删除文件
     */
    NMK_DELETE(0x85),

    /**
     * 占位
     */
    NMK_WRITE_NOTHING(0x86),
    /*
     * 占位
     */
    NMK_WRITE_START1(0x87),
    /**
     * 分辨率
     */
    NMK_WRITE_DPI(0x88),
    /**
     * 版本
     */
    NMK_WRITE_VERSION(0x89),
    /**
     * 清数
     */
    NMK_WRITE_MILAGE(0x8A),
    /**
     * 效验
     */
    NMK_WRITE_CHECKSUM(0x8B),
    /**
     * 打印数
     */
    NMK_WRITE_OUT_SERIAL(0x8C),
    /**
     * 速度
     */
    NMK_WRITE_SPEED(0x8D),
    /**
     * 浓度
     */
    NMK_WRITE_DENSITY(0x8E),
    /**
     * 浓度基准
     */
    NMK_WRITE_DENSITYBASE(0x8F),
    /**
     * 幅宽高
     */
    NMK_WRITE_PAPERSIZE(0x90),
    /**
     * 传感器模式
     */
    NMK_WRITE_SENSORMODE(0x91),
    /**
     * GAP强度
     */
    NMK_WRITE_GAPSIZEOFFSET(0x92),
    /**
     * 自动调整
     */
    NMK_WRITE_SENSORAUTO(0x93),
    /**
     * BLINE强度
     */
    NMK_WRITE_BLINESIZEOFFSET(0x94),
    /**
     * 打印完后
     */
    NMK_WRITE_PRINTOUT(0x95),
    /**
     * 牙
     */
    NMK_WRITE_PEAR(0x96),
    /**
     * 齿
     */
    NMK_WRITE_TEEL(0x97),
    /**
     * 切断
     */
    NMK_WRITE_CUTTER(0x98),
    /**
     * 切断单
     */
    NMK_WRITE_CUTTERPIECE(0x99),
    /**
     * 参考点
     */
    NMK_WRITE_REFERENCEXY(0x9A),
    /**
     * 方向
     */
    NMK_WRITE_DIRCTION(0x9B),
    /**
     * 镜象
     */
    NMK_WRITE_MIRROR(0x9C),
    /**
     * 偏移
     */
    NMK_WRITE_OFFSET(0x9D),
    /**
     * 原偏移
     */
    NMK_WRITE_OFFSETBASE(0x9E),
    /**
     * 头偏移
     */
    NMK_WRITE_SHIFT(0x9F),
    /**
     * 原头偏移
     */
    NMK_WRITE_SHIFTBASE(0xA0),
    /**
     * 色带
     */
    NMK_WRITE_RIBBON(0xA1),
    /**
     * 国字符
     */
    NMK_WRITE_CHARACTER(0xA2),
    /**
     * 国家
     */
    NMK_WRITE_COUNTRY(0xA3),
    /**
     * 打印头
     */
    NMK_WRITE_HEAD(0xA4),
    /**
     * GAP强度
     */
    NMK_WRITE_GAPINTEN(0xA5),
    /**
     * BLINE强度
     */
    NMK_WRITE_BLINEINTEN(0xA6),
    /**
     * 链接强度
     */
    NMK_WRITE_CONINTEN(0xA7),
    /**
     * 波特率
     */
    NMK_WRITE_BAUDRATE(0xA8),
    /**
     * 数据位
     */
    NMK_WRITE_DATABIT(0xA9),
    /**
     * 校验位
     */
    NMK_WRITE_PARITY(0xAA),
    /**
     * 停止位
     */
    NMK_WRITE_STOPBIT(0xAB),
    /**
     * 重复
     */
    NMK_WRITE_REPRINT(0xAC),
    /**
     * 头偏移
     */
    NMK_WRITE_SHIFTX(0xAD),
    /**
     * 原头偏移
     */
    NMK_WRITE_SHIFTXBASE(0xAE),
    /**
     * 版本
     */
    NMK_WRITE_EDITION(0xAF),
    /**
     * 加热温度
     */
    NMK_WRITE_ZDARKNESS(0xB0),
    /**
     * 速度
     */
    NMK_WRITE_ZSPEED(0xB1),
    /**
     * 位置
     */
    NMK_WRITE_ZPOSITION(0xB2),
    /**
     * 打印模式
     */
    NMK_WRITE_ZPRINTMODE(0xB3),
    /**
     * 幅长
     */
    NMK_WRITE_ZLABELWIDTH(0xB4),
    /**
     * 控制0
     */
    NMK_WRITE_ZCONTROL(0xB5),
    /**
     * 格式0
     */
    NMK_WRITE_ZFORMAT(0xB6),
    /**
     * 定界
     */
    NMK_WRITE_ZDELIMITER(0xB7),
    /**
     * 上电进射
     */
    NMK_WRITE_ZFEEDPOWERUP(0xB8),
    /**
     * 开盖进纸
     */
    NMK_WRITE_ZFEEDHEADCLOSE(0xB9),
    /**
     * 顶部进纸
     */
    NMK_WRITE_ZLABELTOP(0xBA),
    /**
     * 开纸进射
     */
    NMK_WRITE_ZLABELSHIFT(0xBB),
    /**
     * 加热温度
     */
    NMK_WRITE_DHEAT(0xBC),
    /**
     * 速度
     */
    NMK_WRITE_DSPEED(0xBD),
    /**
     * 幅长
     */
    NMK_WRITE_DLABELWIDTH(0xBE),
    /**
     * 有存在传感器
     */
    NMK_WRITE_DPRESENTSENSOR(0xBF),
    /**
     * 有切断
     */
    NMK_WRITE_DCUTTEREQUIPPED(0xC0),
    /**
     * D控制码
     */
    NMK_WRITE_DCONTROLCODES(0xC1),
    /**
     * 列偏移
     */
    NMK_WRITE_DCOLUMNOFFSET(0xC2),
    /**
     * 行偏移
     */
    NMK_WRITE_DROWOFFSET(0xC3),
    /**
     * 切断数
     */
    NMK_WRITE_CUTCOUNTER(0xC4),
    /**
     * 最长长度
     */
    NMK_WRITE_MAXLENGTH(0xC5),
    /**
     * 清数
     */
    NMK_WRITE_RESETMILAGE(0xC6),
    /**
     * 清数
     */
    NMK_WRITE_RESETCUTCOUNTER(0xC7),

    /**
     * 色带传感器
     */
    NMK_WRITE_RIBBONSENSOR(0xC8),
    /**
     * 色带用完
     */
    NMK_WRITE_RIBBONUSEUP(0xC9),

    /**
     * 自动阀值
     */
    NMK_WRITE_AUTOTHRESHOLD(0xCA),

    /**
     * 蓝牙模块
     */
    NMK_WRITE_ISBT(0xCB),
    /**
     * 蓝牙密码
     */
    NMK_WRITE_BTPINCODE(0xCC),
    /**
     * 蓝牙名
     */
    NMK_WRITE_BTNAME(0xCD),
    /**
     * 有WIFI模块
     */
    NMK_WRITE_ISWIFI(0xCE),
    /**
     * WIFI加密方式
     */
    NMK_WRITE_WIFIWPA(0xCF),
    /**
     * WEP
     */
    NMK_WRITE_WIFIWEP(0xD0),
    /**
     * IP
     */
    NMK_WRITE_WIFIIP(0xD1),
    /**
     * MASK
     */
    NMK_WRITE_WIFIMASK(0xD2),
    /**
     * GATEWAY
     */
    NMK_WRITE_WIFIGATEWAY(0xD3),
    /**
     * 串口
     */
    NMK_WRITE_SERIALPORT(0xD4),

    /**
     * 起始2
     */
    NMK_WRITE_START2(0xD5),
    /**
     * 物理空间
     */
    NMK_WRITE_DPHYSPACE(0xD6),
    /**
     * 剩余的空间
     */
    NMK_WRITE_DFREESPACE(0xD7),
    /**
     * D文件列表
     */
    NMK_WRITE_DFILELIST(0xD8),
    /**
     * 字库物理空间
     */
    NMK_WRITE_FPHYSPACE(0xD9),
    /**
     * 字库剩余空间
     */
    NMK_WRITE_FFREESPACE(0xDA),
    /**
     * 字库文件列表
     */
    NMK_WRITE_FFILELIST(0xDB),
    /**
     * C物理空间
     */
    NMK_WRITE_CPHYSPACE(0xDC),
    /**
     * C剩余空间
     */
    NMK_WRITE_CFREESPACE(0xDD),
    /**
     * C文件列表
     */
    NMK_WRITE_CFILELIST(0xDE),

    /**
     * 起始3
     */
    NMK_WRITE_START3(0xDF),
    /**
     * IP
     */
    NMK_WRITE_IP(0xE0),
    /**
     * NETMASK
     */
    NMK_WRITE_NETMASK(0xE1),
    /**
     * GATEWAY
     */
    NMK_WRITE_GATEWAY(0xE2),
    /**
     * 端口
     */
    NMK_WRITE_PORT(0xE3),
    /**
     * SSID
     */
    NMK_WRITE_WIFISSID(0xE4),
    /**
     * 密钥
     */
    NMK_WRITE_WIFIKEY(0xE5),

    /**
     * 起始4
     */
    NMK_WRITE_START4(0xE6),
    /**
     * 蓝牙名
     */
    NMK_WRITE_BLUETOOTHNAME(0xE7),

    /**
     * 蓝牙MAC
     */
    NMK_WRITE_BLUETOOTHMAC(0xE8),

    /**
     * 蓝牙透传数据
     */
    NMK_WRITE_BLUETOOTH_ATDATA(0xE9),

    /**
     * 蓝牙SPP Key
     */
    NMK_WRITE_BTKEY(0xEA),

    /**
     * DOWNLOAD
     */
    NMK_WRITE_DOWNLOAD(0xEB),

    /**
     * 打印结束
     */
    NMK_WRITE_TYPE_MAX(0xEC),
    /*
     * 结束
     */
    NMK_WRITE_FINISH(0xED),

    /*
     * GAP强度
     */
    NMK_WRITE_SETGAP(0xEE),
    /*
     * BLINE强度
     */
    NMK_WRITE_SETBLINE(0xEF),
    /*
     * 牙
     */
    NMK_WRITE_SETPEAR(0xF0),
    /*
     * 齿
     */
    NMK_WRITE_SETTEEL(0xF1),
    /*
     * 切断
     */
    NMK_WRITE_SETCUTTER(0xF2),
    /*
     * 设置参考点
     */
    NMK_WRITE_SETREFERENCE(0xF3),
    /*
     * 纸方向
     */
    NMK_WRITE_SETDIRECTION(0xF4),
    /*
     * 偏移
     */
    NMK_WRITE_SETOFFSET(0xF5),
    /*
     * 头偏移
     */
    NMK_WRITE_SETSHIFT(0xF6),
    /*
     * 设置色带传感器
     */
    NMK_WRITE_SETRIBBONSENSOR(0xF7),
    /*
     * 设置色带
     */
    NMK_WRITE_SETRIBBON(0xF8),
    /*
     * 设置编码器
     */
    NMK_WRITE_SETENCODER(0xF9),
    /*
     * 设置国字符
     */
    NMK_WRITE_SETCODEPAGE(0xFA),
    /*
     * 设置国家
     */
    NMK_WRITE_SETCOUNTRY(0xFB),
    /*
     * 设置打印头
     */
    NMK_WRITE_SETPRINTERHEAD(0xFC),
    /*
     * 设置重复
     */
    NMK_WRITE_SETREPRINT(0xFD),
    /*
     * 设置最长长度
     */
    NMK_WRITE_SETMAXLENGTH(0xFE),
    /**
     * KILL_POWER
     */
    NMK_WRITE_KILL(0xFF),

    /**
     * SETRTC
     */
    NMK_WRITE_SETRTC(0x100),
    /**
     * READRTC
     */
    NMK_WRITE_READRTC(0x101),
    /**
     * 设置为反射式
     */
    NMK_WRITE_REFLEX(0x102),
    /**
     * 设置为透射式
     */
    NMK_WRITE_THROUGH(0x103),
    /**
     * 色带端部
     */
    NMK_WRITE_RIBBONEND(0x104),
    /**
     * 恢复出厂设置
     */
    NMK_WRITE_RESTORETH(0x105),
    /**
     * 热敏状态下为复位
     */
    NMK_WRITE_RESET(0x106),

    /**
     * 切换到自检模式
     */
    NMK_WRITE_SELFPAGE(0x107),
    /**
     * 开机画面
     */
    NMK_WRITE_STARTUP(0x108),
    /**
     * USB发送数据
     */
    NMK_INTERFACE_USB(0x109),
    /**
     * NET发送数据
     */
    NMK_INTERFACE_NET(0x10A),
    /**
     * 发送Stream
     */
    NMK_WRITE_STREAM(0x10B),
    /**
     * 接收stream
     */
    NMK_READ_STREAM(0x10C),
    /**
     * 发送数据
     */
    NMK_WRITE_SHAKE(0x10D),

    /**
     * 硬件序列号
     */
    NMK_WRITE_SERIALNUM(0x10E),

    /**
     * 读取软错误次数
     */
    NMK_READ_SWERRSTATUS(0x10F),
    /**
     * 清除软错误次数
     */
    NMK_WRITE_SWERRSTATUS(0x110),

    /**
     * 打印
     */
    NMK_PRINT(0x111),

    /**
     * Codes 0x112 to 0x117 are not assigned, so this constant follows NMK_PRINT (0x111) at 0x118,
     * decimal 280.
     */
    NMK_WRITE_INSIDETEMP(0x118),

    /**
     * Read counterpart of the inside-temperature write; its code is exactly one above the write
     * code, 0x119.
     */
    NMK_READ_INSIDETEMP(0x119),

    /**
     * Outside-temperature write at 0x11A, decimal 282, continuing the write/read pairing started
     * by the inside-temperature constants.
     */
    NMK_WRITE_OUTSIDETEMP(0x11A),

    /**
     * Read of the outside temperature, 0x11B, one above its write code, like the pair before it.
     */
    NMK_READ_OUTSIDETEMP(0x11B),

    /**
     * 拉纸器
     */
    NMK_READ_PULLER(0x11C),
    /**
     * 纸盒
     */
    NMK_READ_CARTONOPEN(0x11D),

    /**
     * 读取指令集
     */
    NMK_READ_INSTRUCTION(0x11E),
    /**
     * 设置指令集
     */
    NMK_WRITE_INSTRUCTION(0x11F),

    /**
     * 读取使用无线
     */
    NMK_READ_WIRELESS(0x120),

    /**
     * 设置使用无线
     */
    NMK_WRITE_WIRELESS(0x121),

    /**
     * 读取USB参数
     */
    NMK_READ_USBPARA(0x122),

    /**
     * 设置USB参数
     */
    NMK_WRITE_USBPARA(0x123),

    /**
     * 读取复写架类型
     */
    NMK_READ_RIBONTYPE(0x124),

    /**
     * 设置复写架类型
     */
    NMK_WRITE_RIBONTYPE(0x125),

    /**
     * PRTSELF
     */
    NMK_PRTSELF(0x126),

    /**
     * 恢复出厂值
     */
    NMK_RESTORE(0x127),

    /**
     * 读取是否允许自定义字符
     */
    NMK_READ_ISUSEFREETYPE(0x128),

    /**
     * 设置是否允许自定义字符
     */
    NMK_WRITE_ISUSEFREETYPE(0x129),

    /**
     * In this block of six codes, from 0x12A to 0x12F, each write has the even code and the
     * matching read the next odd one; the read/write instruction pair above is ordered the other
     * way round, so the pattern does not hold across the whole enum.
     */
    NMK_WRITE_ENABLE_COMTONET(0x12A),

    /**
     * Read paired with the enable write just above, code 0x12B.
     */
    NMK_READ_ENABLE_COMTONET(0x12B),

    /**
     * Remote-IP write at 0x12C, decimal 300.
     */
    NMK_WRITE_COMTONET_REMOTEIP(0x12C),

    /**
     * Read of the remote IP, 0x12D, one above its write.
     */
    NMK_READ_COMTONET_REMOTEIP(0x12D),

    /**
     * Remote-port write at 0x12E, decimal 302.
     */
    NMK_WRITE_COMTONET_REMOTEPORT(0x12E),

    /**
     * Remote-port read at 0x12F, the last code before the unassigned range 0x130 to 0x136.
     */
    NMK_READ_COMTONET_REMOTEPORT(0x12F),

    /**
     * Code 0x137, decimal 311, resumes numbering after the unassigned range.
     */
    NMK_RESTART_TO_BOOT(0x137),

    /**
     * PrinteCommand sends this as "DIAGNOSTIC REPORT 312 RUNSTATUS\r\n" (0x138 is 312) with a
     * timeout of 2500.
     */
    NMK_READ_RUNSTATUS(0x138),

    /**
     * PrinteCommand turns this into "DIAGNOSTIC SET 313 UPDATER\r\n" (0x139 is 313) with a timeout
     * of 1; after it, codes jump to 0x191 for the Bluetooth interface.
     */
    NMK_UPDATER(0x139),

    /**
     * 蓝牙
     */
    NMK_INTERFACE_BLUETH(0x191),

    /**
     * WIFI内置
     */
    NMK_INTERFACE_WIFI(0x192);

    /**
     * Holds the code passed to the constructor; the 0 initializer is replaced by the constructor
     * for every constant, and nothing in this enum changes it afterwards.
     */
    private int mState = 0;

    /**
     * Java enum constructors are implicitly private and run once per constant when the class is
     * initialized, so each constant's code is fixed at that point.
     */
    private PrinteProtocal(int state) {this.mState = state;}

    /**
     * PrinteCommand reads this value both for the number embedded in the command text and for
     * PrintCmdStruct.cmdType.
     */
    public int getState()
    {
        // Returns the assigned protocol code, not the ordinal; the two first differ at
        // NMK_READ_START2.
        return mState;
    }
    /**
     * Static form used by SendImpl.Download, e.g. getState(NMK_DOWNLOAD) gives 0x84, decimal 132;
     * passing null throws NullPointerException, because the instance method is called on it.
     */
    public static int getState(PrinteProtocal nmkProtocal)
    {
        // Delegates to the instance method, so both forms always return the same value.
        return nmkProtocal.getState();
    }
}
